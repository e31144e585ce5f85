/*
 * Handles the document lifecycle. createByOfd uploads a file with a title and returns the new
 * documentId, which edit, invalid and unBind then take.
 */
package net.jaltenia.sdk.api;

import net.jaltenia.sdk.bean.document.CreateDocumentRequest;
import net.jaltenia.sdk.bean.document.CreateDocumentResult;
import net.jaltenia.sdk.bean.document.DocumentDelete;
import net.jaltenia.sdk.bean.document.DocumentInvalidRequest;
import net.jaltenia.sdk.bean.document.EditDocumentBean;
import net.jaltenia.sdk.common.exception.PrivateAppException;

public interface DocumentService {

    void unBind(DocumentDelete request) throws PrivateAppException;

    void invalid(DocumentInvalidRequest request) throws PrivateAppException;

    void edit(EditDocumentBean request) throws PrivateAppException;

    CreateDocumentResult createByOfd(CreateDocumentRequest request) throws PrivateAppException;
}
