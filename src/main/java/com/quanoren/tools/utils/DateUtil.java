/*
 * Formats an epoch-millisecond timestamp as text, using a caller-given SimpleDateFormat pattern
 * with the default time zone and locale.
 */
package com.quanoren.tools.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String getDateToString(long milSecond, String pattern) {
        /*参数说说明：
        milSecond 毫秒
        pattern 自定义的格式化类型*/
        Date date = new Date(milSecond);

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }
}
