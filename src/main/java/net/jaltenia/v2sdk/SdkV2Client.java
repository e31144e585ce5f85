/*
 * Second client that reuses SDKClient's request building, signing and HTTP status check, but skips
 * the reply-code check. service returns the raw reply text for the caller to parse, for example
 * into SdkResponse. Both methods turn a PrivateAppException into a BaseSdkException, keeping its
 * message and passing it as the cause.
 */
package net.jaltenia.v2sdk;

import java.io.OutputStream;

import net.jaltenia.sdk.SDKClient;
import net.jaltenia.sdk.common.exception.PrivateAppException;
import net.jaltenia.v2sdk.exception.BaseSdkException;
import net.jaltenia.v2sdk.request.SdkRequest;

/**
 * v2客户端, 使用SDKClient的请求方式; 返回码由调用方从SdkResponse读取
 */
public class SdkV2Client extends SDKClient {

    public SdkV2Client(String serverUrl, String accessToken, String accessSecret) {
        super(serverUrl, accessToken, accessSecret);
    }

    public String service(SdkRequest request) throws BaseSdkException {
        try {
            return execute(request(request.getUrl(), request.getHttpParamers()), null);
        } catch (PrivateAppException e) {
            throw new BaseSdkException(e.getMessage(), e);
        }
    }

    public void download(SdkRequest request, OutputStream outputStream) throws BaseSdkException {
        try {
            // Calls the inherited download(String, HttpParamers, OutputStream), so a JSON body
            // with a non-zero code still throws before anything is written.
            download(request.getUrl(), request.getHttpParamers(), outputStream);
        } catch (PrivateAppException e) {
            throw new BaseSdkException(e.getMessage(), e);
        }
    }
}
