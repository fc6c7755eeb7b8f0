/*
 * String checks for emptiness, phone numbers and passwords, plus a file name built from the
 * current time.
 */
package org.alralix.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringTools {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 手机号: 以1开头的11位数字
     */
    public static boolean isPhone(String text) {
        // matches requires the whole string to fit, so "123456789012" with 12 digits fails.
        return text != null && text.matches("1\\d{10}");
    }

    /**
     * 密码: 6到16位字母或数字
     */
    public static boolean isPassword(String text) {
        // The length is 6 to 16 inclusive, and any other character, such as "_", fails the check.
        return text != null && text.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * 以当前时间生成的文件名, 例如 20170102030405
     */
    public static String getTimeName() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
