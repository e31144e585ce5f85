package net.jaltenia.sdk.common.http;

import java.io.InputStream;

/**
 * 上传的文件
 */
public interface FileItem {

    InputStream getInputStream();
}
