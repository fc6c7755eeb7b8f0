/*
 * Helpers for scrambling password text and for turning a gallery Uri into a file path.
 */
package com.zalrelio.watercardhelper.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 工具类
 */
public class Utils {
    private static final char KEY = 0x05;

    /**
     * 发送前对密码逐字加扰; 再做一次即还原
     */
    public static String KL(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // XOR with the same KEY twice gives back the original char, so KL(KL(s)) equals s, and
            // the length never changes.
            chars[i] = (char) (chars[i] ^ KEY);
        }
        return new String(chars);
    }

    /**
     * 相册返回的 Uri 对应的文件路径
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already holds the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Other Uris are looked up in MediaStore's DATA column; a null cursor or an empty result
        // gives null, and getColumnIndexOrThrow throws if the provider lacks the column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            // Runs on every path out of the try block, including a throw, so the cursor is always
            // closed.
            cursor.close();
        }
    }
}
