package net.jaltenia.sdk.common.http;

import java.io.InputStream;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 以输入流上传的文件
 */
@Getter
@AllArgsConstructor
public class StreamFile implements FileItem {

    private InputStream inputStream;
}
