/*
 * Date helpers that convert between Date, millisecond time and text, split a date into fields, and
 * zero-pad numbers. Each format call builds its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package org.alralix.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateTools {

    public static Date toDate(long time) {
        return new Date(time);
    }

    /**
     * 解析 "yyyy-MM-dd HH:mm:ss", 格式不符时返回 null
     */
    public static Date toDate(String text) {
        try {
            // Locale.CHINA fixes how the pattern is read, whatever the device language.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String toDateString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * @return {年, 月(从1开始), 日, 时, 分}
     */
    public static int[] getDateTime(Date date) {
        // The fields are read in the device's default time zone.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar months count from 0, hence the +1, so January gives 1.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    /**
     * 不足两位补0: 5 为 "05"
     */
    public static String pad(int value) {
        // Values of 10 and up are left as they are, so 12 gives "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public static Date getCurrtentTimes() {
        return new Date();
    }
}
