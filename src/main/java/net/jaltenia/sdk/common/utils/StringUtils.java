/*
 * Text is blank when it is null, empty, or only whitespace that trim removes.
 */
package net.jaltenia.sdk.common.utils;

public class StringUtils {

    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
