/*
 * Holds the file to upload and the title of the document to create.
 */
package net.jaltenia.sdk.bean.document;

import net.jaltenia.sdk.common.http.FileItem;

import lombok.Data;

@Data
public class CreateDocumentRequest {

    private FileItem file;
    private String title;
}
