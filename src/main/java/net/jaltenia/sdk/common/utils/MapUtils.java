/*
 * Turns raw reply maps, and lists of maps, into typed beans through the shared mapper, so unknown
 * keys are dropped. A failed conversion surfaces as an IllegalArgumentException from convertValue.
 */
package net.jaltenia.sdk.common.utils;

import java.util.List;
import java.util.Map;

import net.jaltenia.sdk.common.json.JSONUtils;

public class MapUtils {

    public static <T> T toObject(Map<String, Object> map, Class<T> clazz) {
        return JSONUtils.MAPPER.convertValue(map, clazz);
    }

    public static <T> List<T> toObjectList(List<Map<String, Object>> list, Class<T> clazz) {
        return JSONUtils.MAPPER.convertValue(list,
                JSONUtils.MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
    }
}
