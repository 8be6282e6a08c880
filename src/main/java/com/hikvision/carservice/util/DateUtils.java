/*
 * Converts between date strings, epoch milliseconds and patterns with SimpleDateFormat under the
 * China locale. Each call builds its own formatter, so calls from different threads share no
 * parser state. Parsing and formatting use the device's default time zone.
 */
package com.hikvision.carservice.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式转换
 */
public class DateUtils {

    /**
     * 把 inPattern 格式的日期转成 outPattern 格式，解析失败时原样返回
     */
    public static String formatDateStr(String date, String inPattern, String outPattern) {
        try {
            // The input is parsed with inPattern and reprinted with outPattern. A null date makes
            // parse throw NullPointerException, which is caught the same way as a parse failure.
            return new SimpleDateFormat(outPattern, Locale.CHINA)
                    .format(new SimpleDateFormat(inPattern, Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static String getTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 日期转毫秒，解析失败时为 0
     */
    public static long getTimeStamp(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            // A failure returns 0, the same value as the epoch itself, so callers cannot tell the
            // two apart.
            return 0;
        }
    }
}
