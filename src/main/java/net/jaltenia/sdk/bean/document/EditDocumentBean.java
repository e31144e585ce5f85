/*
 * Holds a document id and the new title to set on it.
 */
package net.jaltenia.sdk.bean.document;

import lombok.Data;

@Data
public class EditDocumentBean {

    private Long documentId;
    private String title;
}
