package net.jaltenia.v2sdk.request;

import net.jaltenia.sdk.common.http.HttpParamers;

/**
 * v2请求, 由调用方实现: 接口路径与参数
 */
public interface SdkRequest {

    String getUrl();

    HttpParamers getHttpParamers();
}
