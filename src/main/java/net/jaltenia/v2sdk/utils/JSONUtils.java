/*
 * Parses a whole reply into an SdkResponse whose result is bound to the given class, ignoring
 * unknown keys. A non-zero code is not an error here; the caller reads it from the response.
 */
package net.jaltenia.v2sdk.utils;

import net.jaltenia.v2sdk.exception.BaseSdkException;
import net.jaltenia.v2sdk.response.SdkResponse;

import static net.jaltenia.sdk.common.json.JSONUtils.MAPPER;

public class JSONUtils {

    /**
     * 将返回的json转换为SdkResponse, result转换为targetClass
     */
    public static <T> SdkResponse<T> toQysResponse(String json, Class<T> targetClass) throws BaseSdkException {
        try {
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructParametricType(SdkResponse.class, targetClass));
        } catch (Exception e) {
            throw new BaseSdkException("返回结果解析失败: " + json, e);
        }
    }
}
