/*
 * Asks the server whether the new SSO mode is active through a parameterless GET on "/ec/sso/new",
 * treating an absent answer as false.
 */
package net.jaltenia.sdk.impl;

import java.util.Map;

import net.jaltenia.sdk.SDKClient;
import net.jaltenia.sdk.api.EcSsoService;
import net.jaltenia.sdk.common.exception.PrivateAppException;
import net.jaltenia.sdk.common.http.HttpParamers;

/**
 * SSO相关实现
 */
public class EcSsoServiceImpl implements EcSsoService {

    private final SDKClient client;

    public EcSsoServiceImpl(SDKClient client) {
        this.client = client;
    }

    /**
     * 系统是否新版本SSO 判断是否是新版本SSO
     *
     * @return
     * @throws PrivateAppException
     */
    @Override
    public boolean isNewSso() throws PrivateAppException {
        HttpParamers paramers = HttpParamers.httpGetParamers();
        Map<String, Object> map = client.doService("/ec/sso/new", paramers);
        // A null "result" counts as false; a present value must be a Boolean or the cast fails.
        if (map.get("result") == null) {
            return false;
        } else {
            return (boolean) map.get("result");
        }
    }
}
