/*
 * Two date helpers: one formats the start of the day containing a moment, and one parses text with
 * a pattern without throwing on bad text.
 */
package com.zalrelio.watercardhelper.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * @return 该时刻当天 00:00:00 的 "yyyy-MM-dd HH:mm:ss" 文本
     */
    public static String getDayStartTime(long millis) {
        // Uses the default time zone, so a moment at 15:30:12 local time gives the same local day
        // at 00:00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * @return 按 pattern 解析的时间, 无法解析时为 null
     */
    public static Date toDate(String text, String pattern) {
        try {
            // A new SimpleDateFormat is made on each call because instances are not thread-safe.
            // parse reads from the start of the text and may ignore trailing characters; an
            // invalid pattern throws IllegalArgumentException, which is not caught.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
