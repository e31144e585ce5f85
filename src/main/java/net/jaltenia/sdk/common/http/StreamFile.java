/*
 * FileItem that wraps an existing InputStream; the tests build a new one before every upload.
 */
package net.jaltenia.sdk.common.http;

import java.io.InputStream;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class StreamFile implements FileItem {

    private InputStream inputStream;
}
