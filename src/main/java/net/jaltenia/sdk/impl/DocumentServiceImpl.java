/*
 * Sends template-library operations to the server through the shared SDKClient. Unbind, invalidate
 * and edit each serialize their request bean to JSON and discard the response, so only an
 * exception from the client signals failure. createByOfd uploads a file with a title as POST
 * parameters and wraps the returned document id in a CreateDocumentResult.
 */
package net.jaltenia.sdk.impl;

import java.util.Map;

import net.jaltenia.sdk.SDKClient;
import net.jaltenia.sdk.api.DocumentService;
import net.jaltenia.sdk.bean.document.CreateDocumentRequest;
import net.jaltenia.sdk.bean.document.CreateDocumentResult;
import net.jaltenia.sdk.bean.document.DocumentDelete;
import net.jaltenia.sdk.bean.document.DocumentInvalidRequest;
import net.jaltenia.sdk.bean.document.EditDocumentBean;
import net.jaltenia.sdk.common.exception.PrivateAppException;
import net.jaltenia.sdk.common.http.HttpParamers;
import net.jaltenia.sdk.common.json.JSONUtils;

public class DocumentServiceImpl implements DocumentService {

    private SDKClient client;

    public DocumentServiceImpl(SDKClient client) {
        this.client = client;
    }

    /**
     * 模板库解除模板与企业关联
     *
     * @param request 入参
     * @throws PrivateAppException
     */
    @Override
    public void unBind(DocumentDelete request) throws PrivateAppException {
        client.doServiceWithJson("/document/unbind", JSONUtils.toJson(request));
    }

    /**
     * 失效合同模板
     *
     * @throws PrivateAppException
     */
    @Override
    public void invalid(DocumentInvalidRequest request) throws PrivateAppException {
        client.doServiceWithJson("/document/invalid", JSONUtils.toJson(request));
    }

    /**
     * 编辑合同模板
     *
     * @param request
     * @throws PrivateAppException
     */
    @Override
    public void edit(EditDocumentBean request) throws PrivateAppException {
        client.doServiceWithJson("/document/edit", JSONUtils.toJson(request));
    }

    @Override
    public CreateDocumentResult createByOfd(CreateDocumentRequest request) throws PrivateAppException {
        HttpParamers paramers = HttpParamers.httpPostParamers();
        // The OFD file goes as the multipart part "file", alongside the title.
        paramers.addFile("file", request.getFile());
        paramers.addParam("title", request.getTitle());
        Map<String, Object> result = client.doService("/document/createbyofd", paramers);
        // documentId must arrive as a string: it is cast to String before parsing, so a numeric
        // JSON value throws ClassCastException and a missing one NumberFormatException.
        Long documentId = Long.valueOf((String) result.get("documentId"));
        CreateDocumentResult createResult = new CreateDocumentResult();
        createResult.setDocumentId(documentId);
        return createResult;
    }
}
