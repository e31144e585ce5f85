/*
 * Parses date-time text in the default time zone. Blank text gives null; non-blank text that does
 * not match the pattern throws ParseException.
 */
package net.jaltenia.sdk.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 按 yyyy-MM-dd HH:mm:ss 解析, 空文本返回null
     */
    public static Date parse(String text) throws ParseException {
        return StringUtils.isNotBlank(text) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text) : null;
    }
}
