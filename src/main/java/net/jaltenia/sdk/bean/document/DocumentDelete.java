/*
 * Names, by its id, the document to unbind.
 */
package net.jaltenia.sdk.bean.document;

import lombok.Data;

@Data
public class DocumentDelete {

    private Long documentId;
}
