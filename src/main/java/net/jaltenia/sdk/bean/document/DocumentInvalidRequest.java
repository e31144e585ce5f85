/*
 * Names, by its id, the document to invalidate.
 */
package net.jaltenia.sdk.bean.document;

import lombok.Data;

@Data
public class DocumentInvalidRequest {

    private Long documentId;
}
