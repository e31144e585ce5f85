/*
 * Downloads a contract's evidence chain by sending its id as a GET parameter to
 * "/evidence/download" and letting the shared SDKClient write the response into the caller's
 * stream.
 */
package net.jaltenia.sdk.impl;

import java.io.OutputStream;

import net.jaltenia.sdk.SDKClient;
import net.jaltenia.sdk.api.EvidenceService;
import net.jaltenia.sdk.common.exception.PrivateAppException;
import net.jaltenia.sdk.common.http.HttpParamers;

/**
 * 已完成的合同电子证据链下载相关实现
 *
 */
public class EvidenceServiceImpl implements EvidenceService {
    private SDKClient client;

    public EvidenceServiceImpl(SDKClient client) {
        this.client = client;
    }

    /**
     * 下载某个合同的电子证据链
     * @param contractId 合同ID
     * @param outputStream 写入流
     * @throws PrivateAppException
     */
    @Override
    public void download(Long contractId, OutputStream outputStream) throws PrivateAppException {
        HttpParamers paramers = HttpParamers.httpGetParamers();
        // String.valueOf sends a null contractId as the text "null".
        paramers.addParam("contractId", String.valueOf(contractId));
        client.download("/evidence/download", paramers, outputStream);
    }
}
