/*
 * Client side of data-signing evidence and binary signature operations: each method turns its
 * arguments into HttpParamers, calls a path on the shared SDKClient and pulls one entry out of the
 * returned map. The bizId-keyed methods (stream sign, viewUrl, getSrcData and the String
 * getSrcAndCert) reject a blank or placeholder business id with error 1000001 before any request
 * is made. Uploads use POST parameters with a file part, lookups use GET parameters. No method in
 * this class checks a "code" field; results are read straight from the map.
 */
package net.jaltenia.sdk.impl;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import net.jaltenia.sdk.SDKClient;
import net.jaltenia.sdk.api.DataSignService;
import net.jaltenia.sdk.bean.datasign.DataSignBean;
import net.jaltenia.sdk.bean.datasign.DataSignRequest;
import net.jaltenia.sdk.bean.datasign.DataSignSignatory;
import net.jaltenia.sdk.bean.sign.QueryDataRequest;
import net.jaltenia.sdk.bean.sign.VerifyResult;
import net.jaltenia.sdk.common.exception.PrivateAppException;
import net.jaltenia.sdk.common.http.HttpParamers;
import net.jaltenia.sdk.common.http.StreamFile;
import net.jaltenia.sdk.common.json.JSONUtils;
import net.jaltenia.sdk.common.utils.MapUtils;
import net.jaltenia.sdk.common.utils.StringUtils;

public class DataSignServiceImpl implements DataSignService {

    private SDKClient client;

    public DataSignServiceImpl(SDKClient client) {
        this.client = client;
    }

    /**
     * 数据签发存证
     *
     * @param data    待存证数据 二进制流
     * @param bizId   业务流水号,唯一编号
     * @param user    出证方个人名称
     * @param cardNo  出证方个人身份证号
     * @param contact 联系方式，邮箱/手机，用于接受签发的存证链接信息
     * @throws PrivateAppException
     */
    @Override
    public String sign(InputStream data, String bizId, String user, String cardNo, String contact) throws PrivateAppException {
        // "null" and "undefined" in any letter case count as a missing id, so values stringified
        // from an absent field are rejected; for example "NULL" fails here with code 1000001 and
        // nothing is sent.
        if (bizId == null || bizId.isEmpty() || bizId.equalsIgnoreCase("null") || bizId.equalsIgnoreCase("undefined")) {
            throw new PrivateAppException(1000001, "bizId不能为空");
        }
        HttpParamers paramers = HttpParamers.httpPostParamers();
        // The stream is wrapped in StreamFile and sent as the multipart part named "file".
        paramers.addFile("file", new StreamFile(data));
        paramers.addParam("businessId", bizId);
        paramers.addParam("userName", user);
        // cardNo is sent only when it has non-blank text, whereas userName and contact are added
        // as given.
        if (StringUtils.isNotBlank(cardNo)) {
            paramers.addParam("cardNo", cardNo);
        }
        paramers.addParam("contact", contact);
        Map<String, Object> result = client.doService("/datasign/sign", paramers);
        // Returns the "result" string from the response, or null if the entry is absent.
        return (String) result.get("result");
    }

    /**
     * 查看数据签发存证的链接
     *
     * @param bizId 业务流水号
     * @throws PrivateAppException
     */
    @Override
    public String viewUrl(String bizId) throws PrivateAppException {
        if (bizId == null || bizId.isEmpty() || bizId.equalsIgnoreCase("null") || bizId.equalsIgnoreCase("undefined")) {
            throw new PrivateAppException(1000001, "bizId不能为空");
        }
        HttpParamers paramers = HttpParamers.httpGetParamers();
        paramers.addParam("businessId", bizId);
        Map<String, Object> result = client.doService("/datasign/viewurl", paramers);
        // The link is read from a top-level "viewUrl" entry rather than from "result".
        return (String) result.get("viewUrl");
    }

    /**
     * 获取数据签发存证数据 二进制
     *
     * @param bizId 业务流水号
     * @throws PrivateAppException
     */
    @Override
    public String getSrcData(String bizId) throws PrivateAppException {
        if (bizId == null || bizId.isEmpty() || bizId.equalsIgnoreCase("null") || bizId.equalsIgnoreCase("undefined")) {
            throw new PrivateAppException(1000001, "bizId不能为空");
        }
        HttpParamers paramers = HttpParamers.httpGetParamers();
        paramers.addParam("businessId", bizId);
        Map<String, Object> result = client.doService("/datasign/getsrcdata", paramers);
        // The source data is returned as the "data" string exactly as delivered, with no decoding
        // here.
        return (String) result.get("data");
    }

    /**
     * 获取数据签发存证及验签结果
     *
     * @param bizId 业务流水号
     * @throws PrivateAppException
     */
    @Override
    public VerifyResult getSrcAndCert(String bizId) throws PrivateAppException {
        if (bizId == null || bizId.isEmpty() || bizId.equalsIgnoreCase("null") || bizId.equalsIgnoreCase("undefined")) {
            throw new PrivateAppException(1000001, "bizId不能为空");
        }
        HttpParamers paramers = HttpParamers.httpGetParamers();
        paramers.addParam("businessId", bizId);
        Map<String, Object> result = client.doService("/datasign/getsrcandcert", paramers);
        Map verifyMap = (Map) result.get("verifyinfo");
        VerifyResult verifyinfo = new VerifyResult();
        // Each verification field is copied by hand with a cast; "code" must be an Integer and the
        // others Strings, otherwise a ClassCastException is thrown.
        verifyinfo.setCertDateFrom((String) verifyMap.get("certDateFrom"));
        verifyinfo.setCertDateTo((String) verifyMap.get("certDateTo"));
        verifyinfo.setCode((Integer) verifyMap.get("code"));
        verifyinfo.setMsg((String) verifyMap.get("msg"));
        verifyinfo.setOrganization((String) verifyMap.get("organization"));
        verifyinfo.setSerialNumber((String) verifyMap.get("serialNumber"));
        verifyinfo.setSignatory((String) verifyMap.get("signatory"));
        verifyinfo.setSignDate((String) verifyMap.get("signDate"));
        verifyinfo.setSignResult((String) verifyMap.get("signResult"));
        verifyinfo.setSignTime((String) verifyMap.get("signTime"));
        verifyinfo.setSrcDate((String) verifyMap.get("srcDate"));
        verifyinfo.setStrAlgName((String) verifyMap.get("strAlgName"));
        return verifyinfo;
    }

    /**
     * 获取数据签发存证及验签结果
     *
     * @param queryDataRequest	查询参数
     * @throws PrivateAppException
     */
    @Override
    public VerifyResult getSrcAndCert(QueryDataRequest queryDataRequest) throws PrivateAppException {
        // Unlike the String overload, this one does no bizId check, and it sends
        // sensitiveInfoInvisible only when that value is set, converted with String.valueOf.
        HttpParamers paramers = HttpParamers.httpGetParamers();
        paramers.addParam("businessId", queryDataRequest.getBizId());
        if (queryDataRequest.getSensitiveInfoInvisible() != null) {
            paramers.addParam("sensitiveInfoInvisible", String.valueOf(queryDataRequest.getSensitiveInfoInvisible()));
        }
        Map<String, Object> result = client.doService("/datasign/getsrcandcert", paramers);
        Map<String, Object> verifyMap = (Map<String, Object>) result.get("verifyinfo");
        // Field mapping is left to the VerifyResult map constructor instead of the explicit
        // setters used in the other overload.
        return new VerifyResult(verifyMap);
    }

    /**
     * 二进制签章
     *
     * @param dataSignBean
     * @return
     * @throws PrivateAppException
     */
    @Override
    public Long sign(DataSignBean dataSignBean) throws PrivateAppException {
        HttpParamers paramers = HttpParamers.httpPostParamers();
        // The binary payload goes as the "data" file part, and the signatory, when present, as a
        // JSON string parameter.
        paramers.addFile("data", dataSignBean.getData());
        paramers.addParam("dataType", dataSignBean.getDataType());
        if (dataSignBean.getSignatory() != null) {
            paramers.addParam("signatory", JSONUtils.toJson(dataSignBean.getSignatory()));
        }
        paramers.addParam("businessData", dataSignBean.getBusinessData());
        Map<String, Object> result = client.doService("/binary/sign", paramers);
        // Reading the id through String.valueOf parses it whether the server sent a number or a
        // string, e.g. 42 or "42" both give 42L; a missing id becomes "null" and Long.valueOf
        // throws NumberFormatException.
        return Long.valueOf(String.valueOf(result.get("id")));
    }

    /**
     * 二进制签章详情
     *
     * @param request
     * @return
     * @throws PrivateAppException
     */
    @Override
    public DataSignSignatory detail(DataSignRequest request) throws PrivateAppException {
        HttpParamers paramers = HttpParamers.httpGetParamers();
        // id is optional and sent only when set, while bizId is always added, so both may reach
        // the server.
        if (request.getId() != null) {
            paramers.addParam("id", request.getId().toString());
        }
        paramers.addParam("bizId", request.getBizId());
        Map<String, Object> result = client.doService("/binary/detail", paramers);
        Map<String, Object> dataSignSignatoryMap = (Map<String, Object>)result.get("result");
        DataSignSignatory dataSignSignatory = null;
        try {
            // The nested "result" map is converted to DataSignSignatory by MapUtils; any
            // conversion failure is printed and rethrown as PrivateAppException carrying the
            // cause's message.
            dataSignSignatory = MapUtils.toObject(dataSignSignatoryMap, DataSignSignatory.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PrivateAppException("返回结果解析失败," + e.getMessage());
        }
        return dataSignSignatory;
    }

    /**
     * 二进制签章下载
     *
     * @param request
     * @throws PrivateAppException
     */
    @Override
    public void download(DataSignRequest request, OutputStream outputStream) throws PrivateAppException {
        HttpParamers paramers = HttpParamers.httpGetParamers();
        if (request.getId() != null) {
            paramers.addParam("id", request.getId().toString());
        }
        paramers.addParam("bizId", request.getBizId());
        // The client writes the response body into the caller's outputStream; this method neither
        // opens nor closes it.
        client.download("/binary/download", paramers, outputStream);
    }

    @Override
    public String signUrl(DataSignBean request) throws PrivateAppException {
        HttpParamers paramers = HttpParamers.httpPostParamers();
        paramers.addFile("data", request.getData());
        paramers.addParam("dataType", request.getDataType());
        if (request.getSignatory() != null) {
            paramers.addParam("signatory", JSONUtils.toJson(request.getSignatory()));
        }
        paramers.addParam("businessData", request.getBusinessData());
        // Same parameters as the binary sign call plus oaUrl, and the response's "signUrl" is
        // returned instead of an id.
        paramers.addParam("oaUrl", request.getOaUrl());
        Map<String, Object> result = client.doService("/binary/signurl", paramers);
        // String.valueOf turns a missing signUrl into the text "null" rather than returning null.
        return String.valueOf(result.get("signUrl"));
    }

}
