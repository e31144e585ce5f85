/*
 * Supplies the stream that a multipart upload reads the file bytes from.
 */
package net.jaltenia.sdk.common.http;

import java.io.InputStream;

public interface FileItem {

    InputStream getInputStream();
}
