/*
 * Holds the shared Jackson setup and the two conversions the client uses. MAPPER leaves out null
 * properties when writing and ignores unknown properties when reading. MapUtils, VerifyResult and
 * the v2 JSONUtils all reuse it. Both helpers wrap any failure in a PrivateAppException with no
 * code, and toMap puts the text it could not parse into the message.
 */
package net.jaltenia.sdk.common.json;

import java.util.Map;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.jaltenia.sdk.common.exception.PrivateAppException;

public class JSONUtils {

    /** 共用的ObjectMapper: 不输出null字段, 忽略未知字段 */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJson(Object object) throws PrivateAppException {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            throw new PrivateAppException("JSON转换失败", e);
        }
    }

    public static Map<String, Object> toMap(String json) throws PrivateAppException {
        try {
            // The map is untyped: JSON objects become maps, arrays become lists, and whole numbers
            // that fit an int become Integer.
            return MAPPER.readValue(json, Map.class);
        } catch (Exception e) {
            throw new PrivateAppException("返回结果解析失败: " + json, e);
        }
    }
}
