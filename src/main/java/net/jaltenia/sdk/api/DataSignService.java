/*
 * Signs data and reads it back. In the stream style, sign is keyed by bizId, and viewUrl,
 * getSrcData and getSrcAndCert then look the data up by that bizId. In the bean style, sign
 * returns a numeric id, used with detail, download and signUrl. The overloaded getSrcAndCert also
 * accepts a QueryDataRequest, which adds the sensitiveInfoInvisible flag.
 */
package net.jaltenia.sdk.api;

import java.io.InputStream;
import java.io.OutputStream;

import net.jaltenia.sdk.bean.datasign.DataSignBean;
import net.jaltenia.sdk.bean.datasign.DataSignRequest;
import net.jaltenia.sdk.bean.datasign.DataSignSignatory;
import net.jaltenia.sdk.bean.sign.QueryDataRequest;
import net.jaltenia.sdk.bean.sign.VerifyResult;
import net.jaltenia.sdk.common.exception.PrivateAppException;

public interface DataSignService {

    String sign(InputStream data, String bizId, String user, String cardNo, String contact) throws PrivateAppException;

    String viewUrl(String bizId) throws PrivateAppException;

    String getSrcData(String bizId) throws PrivateAppException;

    VerifyResult getSrcAndCert(String bizId) throws PrivateAppException;

    VerifyResult getSrcAndCert(QueryDataRequest queryDataRequest) throws PrivateAppException;

    Long sign(DataSignBean dataSignBean) throws PrivateAppException;

    DataSignSignatory detail(DataSignRequest request) throws PrivateAppException;

    void download(DataSignRequest request, OutputStream outputStream) throws PrivateAppException;

    String signUrl(DataSignBean request) throws PrivateAppException;
}
