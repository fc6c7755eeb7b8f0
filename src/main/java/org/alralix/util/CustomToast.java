/*
 * Shows a Toast whose length is chosen from a millisecond count. On tablets it can be centred on
 * screen.
 */
package org.alralix.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示
 */
public class CustomToast {

    /**
     * @param durationMs 超过2000毫秒时显示长提示
     * @param isPad 平板上显示在屏幕中间
     */
    public static void showToast(Context context, String text, int durationMs, boolean isPad) {
        // Toast allows only two lengths, so 2000 ms gives LENGTH_SHORT and 2001 ms gives
        // LENGTH_LONG.
        Toast toast = Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (isPad) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
