/*
 * Wraps the contract-relation endpoints reached through the shared SDKClient. Adding and removing
 * send the request bean serialized as JSON, while querying sends the contract id as a GET
 * parameter. Each method reads the integer "code" from the returned map and treats any value other
 * than 0 as failure, throwing with the server's "message" appended.
 */
package net.jaltenia.sdk.impl;

import java.util.List;
import java.util.Map;

import net.jaltenia.sdk.SDKClient;
import net.jaltenia.sdk.api.ContractRelationService;
import net.jaltenia.sdk.bean.contract.AddRelationsRequest;
import net.jaltenia.sdk.common.exception.PrivateAppException;
import net.jaltenia.sdk.common.http.HttpParamers;
import net.jaltenia.sdk.common.json.JSONUtils;

/**
 * 合同关联相关实现
 *
 */
public class ContractRelationServiceImpl implements ContractRelationService {
    private SDKClient client;

    public ContractRelationServiceImpl(SDKClient client) {
        this.client = client;
    }

    /**
     * 添加合同关联
     *
     * @param request
     * @throws PrivateAppException
     */
    @Override
    public void addRelation(AddRelationsRequest request) throws PrivateAppException {
        // The whole request bean is serialized by JSONUtils and sent as a JSON body; the reply
        // comes back as a map keyed by the server's field names.
        Map<String, Object> result = client.doServiceWithJson("/contractrelation/add", JSONUtils.toJson(request));
        Integer code = (Integer) result.get("code");
        if (code != 0) {
            throw new PrivateAppException("添加关联合同失败，" + result.get("message"));
        }
    }

    /**
     * @param contractId 合同id
     */
    @Override
    public List queryRelations(Long contractId) throws Exception {
        HttpParamers paramers = HttpParamers.httpGetParamers();
        paramers.addParam("contractId", String.valueOf(contractId));
        // String.valueOf turns a null contractId into the text "null" rather than omitting the
        // parameter.
        Map<String, Object> result = client.doService("/contractrelation/query", paramers);
        Integer code = (Integer) result.get("code");
        if (code != 0) {
            throw new Exception("查询关联合同失败，" + result.get("message"));
        }
        // The "result" entry is returned as a raw List with no element conversion, so callers get
        // whatever structure the JSON parser produced.
        return (List) result.get("result");
    }

    /**
     * Removal reuses the add request type and the same code check, differing only in path and
     * error message.
     */
    @Override
    public void removeRelation(AddRelationsRequest request) throws PrivateAppException {
        Map<String, Object> result = client.doServiceWithJson("/contractrelation/delete", JSONUtils.toJson(request));
        Integer code = (Integer) result.get("code");
        if (code != 0) {
            throw new PrivateAppException("删除关联合同失败，" + result.get("message"));
        }
    }
}
