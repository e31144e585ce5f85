/*
 * Runs the stream-style data-sign calls end to end with a real SDKClient. It signs, then fetches
 * the view URL and the verification result for the same bizId. Any PrivateAppException ends main.
 */
package net.jaltenia.sdk;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import net.jaltenia.sdk.api.DataSignService;
import net.jaltenia.sdk.bean.sign.VerifyResult;
import net.jaltenia.sdk.impl.DataSignServiceImpl;

/**
 * Signs a few bytes and prints the view link and the verify result.
 * Arguments: serverUrl accessToken accessSecret
 */
public class Example {

    public static void main(String[] args) throws Exception {
        DataSignService service = new DataSignServiceImpl(new SDKClient(args[0], args[1], args[2]));
        // The millisecond timestamp makes the bizId different on every run.
        String bizId = "example-" + System.currentTimeMillis();
        // Encoded explicitly as UTF-8 so the signed bytes do not depend on the platform charset.
        byte[] data = "合同数据 contract data".getBytes(StandardCharsets.UTF_8);
        service.sign(new ByteArrayInputStream(data), bizId, "张三", null, "zhangsan@example.com");
        System.out.println("view url: " + service.viewUrl(bizId));
        VerifyResult result = service.getSrcAndCert(bizId);
        System.out.println("verify:   " + result.getSignResult() + " (" + result.getMsg() + "), signatory " + result.getSignatory()
                + ", " + result.getStrAlgName() + " " + result.getSerialNumber() + ", signed " + result.getSignTime());
    }
}
