/*
 * Holds the id given to a newly created document.
 */
package net.jaltenia.sdk.bean.document;

import lombok.Data;

@Data
public class CreateDocumentResult {

    private Long documentId;
}
