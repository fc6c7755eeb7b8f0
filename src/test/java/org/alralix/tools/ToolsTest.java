/*
 * Covers the alralix helpers. JSONConverter maps @JSONObjectKey fields, and DatePickerDialogTools
 * writes the chosen date or time into a TextView. StringTools, DateTools and MD5 give fixed
 * results for fixed input. Dialog tests press buttons through click, which idles the main looper
 * so the posted listeners run before the text is read.
 */
package org.alralix.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import java.util.*;

import org.alralix.annomation.JSONObjectKey;
import org.alralix.image.display.MD5;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    static class Bean {
        /**
         * Only fields with a key take part in conversion; other is ignored in both directions.
         */
        @JSONObjectKey(key = "user_name")
        String name;
        @JSONObjectKey(key = "phone")
        String phone;
        String other = "x";
    }

    @Test
    public void jsonConverterWritesAndReadsKeyedFields() throws Exception {
        Bean bean = new Bean();
        bean.name = "张三";
        JSONObject json = JSONConverter.toJson(bean);
        // null and unkeyed fields are left out
        assertEquals("{\"user_name\":\"张三\"}", json.toString());

        Bean back = new Bean();
        JSONConverter.fromJson(new JSONObject("{\"user_name\":\"李四\",\"phone\":null}"), back);
        assertEquals("李四", back.name);
        // A JSON null is read as an empty string, while a missing key throws JSONException.
        assertEquals("", back.phone);
        try {
            JSONConverter.fromJson(new JSONObject("{\"user_name\":\"a\"}"), new Bean());
            fail();
        } catch (JSONException expected) {
        }
    }

    private static void click(DialogInterface dialog, int button) {
        ((android.app.AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogsWriteTheChosenDateOrTimeWithinTheirLimits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        Date date = DateTools.toDate("2017-03-05 09:07:00");
        List<String> callback = new ArrayList<>();

        // The callback receives the same yyyy-MM-dd text that is written to the view.
        click(DatePickerDialogTools.setMaxDateDialog(activity, text, date, callback::add), DialogInterface.BUTTON_POSITIVE);
        assertEquals("2017-03-05", text.getText().toString());
        assertEquals(Arrays.asList("2017-03-05"), callback);
        // a date after today is held at today
        DatePickerDialog max = DatePickerDialogTools.setMaxDateDialog(activity, text, date);
        max.updateDate(2999, 0, 1);
        click(max, DialogInterface.BUTTON_POSITIVE);
        assertEquals(DateTools.toDateString(new Date(), "yyyy-MM-dd"), text.getText().toString());

        click(DatePickerDialogTools.setTimeDialog(activity, text, date), DialogInterface.BUTTON_POSITIVE);
        assertEquals("09:07", text.getText().toString());
        // The negative button clears the text rather than keeping the earlier value.
        click(DatePickerDialogTools.setTimeDialog(activity, text, date), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", text.getText().toString());

        DatePickerDialogTools.setDateTimeDialog(activity, text, date);
        // The date-time dialog opens a date picker and then a time picker, so two positive clicks
        // are needed before the text holds both parts.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("2017-03-05 09:07", text.getText().toString());

        // a date before the start is held at the start
        DatePickerDialog future = DatePickerDialogTools.setFutureDateDialog(activity, text, date,
                DateTools.toDate("2017-03-01 00:00:00"));
        future.updateDate(2000, 0, 1);
        click(future, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2017-03-01", text.getText().toString());
        // the future-date and any-date dialogs clear the text when closed without a choice
        DatePickerDialogTools.setFutureDateDialog(activity, text, date).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text.getText().toString());

        click(DatePickerDialogTools.setAnyDateDialog(activity, text, date), DialogInterface.BUTTON_POSITIVE);
        assertEquals("2017-03-05", text.getText().toString());
        DatePickerDialogTools.setAnyDateDialog(activity, text, date).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text.getText().toString());
    }

    @Test
    public void stringDateAndMd5Rules() {
        assertTrue(StringTools.isPhone("13800138000"));
        // These cases show a phone must be exactly 11 digits starting with 1; null is rejected.
        for (String bad : new String[]{"23800138000", "1380013800", "138001380001", "1380013800a", null}) {
            assertFalse(bad, StringTools.isPhone(bad));
        }
        assertTrue(StringTools.isPassword("abc123"));
        assertTrue(StringTools.isPassword("abcdefgh12345678"));
        // A password is 6 to 16 ASCII letters or digits; 5 or 17 characters, spaces, underscores,
        // other scripts and null all fail.
        for (String bad : new String[]{"abc12", "abcdefgh123456789", "abc 123", "abc_123", "密码123456", null}) {
            assertFalse(bad, StringTools.isPassword(bad));
        }
        assertTrue(StringTools.isEmpty(null));
        assertTrue(StringTools.isEmpty(""));
        // A single space is not empty, because isEmpty does not trim.
        assertFalse(StringTools.isEmpty(" "));
        assertTrue(StringTools.getTimeName().matches("\\d{14}"));

        Date date = DateTools.toDate("2017-03-05 09:07:00");
        // The month is 1-based: March is 3.
        assertArrayEquals(new int[]{2017, 3, 5, 9, 7}, DateTools.getDateTime(date));
        assertEquals("2017-03-05 09:07", DateTools.toDateString(DateTools.toDate(date.getTime()), "yyyy-MM-dd HH:mm"));
        // Parsing needs the seconds part, so a date alone gives null.
        assertNull(DateTools.toDate("2017-03-05"));
        assertEquals("05", DateTools.pad(5));
        assertEquals("12", DateTools.pad(12));

        // Digests come back as 32 lowercase hex characters.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5(""));
    }
}
