/*
 * Exercises the profile screens reached from the self-center tab: editing the nickname and card
 * number, changing the password, binding a new phone and sending feedback. Each test registers a
 * user on the server and stores a matching session, drives the screens with clicks and typed text,
 * and then checks the outcome both in the stored preferences and by asking the server directly
 * through login or post.
 */
package com.zalrelio.watercardhelper.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.zalrelio.watercardhelper.*;
import com.zalrelio.watercardhelper.http.HttpHelper.*;
import com.zalrelio.watercardhelper.util.Utils;

import java.io.IOException;

import org.alralix.image.display.MD5;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class ProfileEditTest extends AppTestCase {
    private static final String PHONE = "13800000031";

    /**
     * The session also holds the password as MD5.getMD5 gives it, the same form a real login
     * stores.
     */
    private void session() throws IOException {
        register(PHONE, "200001", "abc123");
        storeSession(PHONE, "200001", "W01");
        prefs.putString(ACTION.KEY_USER_PWD, MD5.getMD5("abc123"));
    }

    private String login(String phone, String pwd) throws IOException {
        // Logs in directly with requestType 1 and returns the raw answer; tests check its leading
        // status field.
        return post(BUSINESS.REQUEST_LOGIN, 1, "{\"userAccount\":\"" + phone + "\",\"userPassword\":\"" + Utils.KL(MD5.getMD5(pwd)) + "\"}");
    }

    /**
     * Opens a fresh MainActivity, switches to the third tab and idles so the self-center
     * fragment's views exist before the click.
     */
    private static <T extends Activity> T fromSelfCenter(int item, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.buttonLayout)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return open(main, item, type);
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return startedActivity(type);
    }

    /**
     * Returns the latest toast after the click, which is an older toast if this click shows none.
     */
    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void editsNickAndCard() throws IOException {
        session();
        prefs.putString(ACTION.KEY_USER_NICK, "老王");
        UserInfoActivity info = fromSelfCenter(R.id.user_icon, UserInfoActivity.class);
        // Both rows open ResetInfoActivity, which uses the same nick field for either value; each
        // row of values holds the old value, the new value and the empty-input toast.
        int[] rows = {R.id.nick_layout, R.id.water_card_layout};
        String[][] values = {{"老王", "小水", "昵称不能为空!"}, {"W01", "W02", "水卡卡号不能为空!"}};
        for (int t = 0; t < 2; t++) {
            ResetInfoActivity edit = open(info, rows[t], ResetInfoActivity.class);
            assertEquals(values[t][0], text(edit, R.id.nick));
            type(edit, R.id.nick, "");
            assertEquals(values[t][2], click(edit, R.id.save));
            type(edit, R.id.nick, values[t][1]);
            click(edit, R.id.save);
            waitFor(edit::isFinishing);
            // The edit screen hands the new value back in the data extra with RESULT_OK.
            assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
            assertEquals(values[t][1], shadowOf(edit).getResultIntent().getStringExtra("data"));
        }
        assertEquals("小水", prefs.getString(ACTION.KEY_USER_NICK));
        assertEquals("W02", prefs.getString(ACTION.KEY_USER_CARD));
        String user = login(PHONE, "abc123");
        // The server's login answer shows both edits reached it, not just local storage.
        assertTrue(user, user.contains("\"userNick\":\"小水\"") && user.contains("\"waterCardNo\":\"W02\""));
    }

    private static String change(Activity a, String original, String pwd, String again) {
        type(a, R.id.original_pwd, original);
        type(a, R.id.new_pwd, pwd);
        type(a, R.id.new_pwd_again, again);
        return click(a, R.id.next_step_btn);
    }

    @Test
    public void changesPassword() throws IOException {
        session();
        ResetPwdActivity pwd = open(fromSelfCenter(R.id.user_icon, UserInfoActivity.class), R.id.reset_pwd_layout, ResetPwdActivity.class);
        change(pwd, "abc123", "xyz789", "xyz789");
        waitFor(pwd::isFinishing);
        // The new password logs in with status 1 and the old one now gets status 3.
        assertTrue(login(PHONE, "xyz789").startsWith("{\"status\":1"));
        assertTrue(login(PHONE, "abc123").startsWith("{\"status\":3"));
        // A second change from a ResetPwdActivity built on its own, starting from the password
        // just set.
        ResetPwdActivity again = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        change(again, "xyz789", "def456", "def456");
        waitFor(again::isFinishing);
        assertTrue(login(PHONE, "def456").startsWith("{\"status\":1"));
    }

    @Test
    public void passwordRulesAndPhoneFirst() throws IOException {
        ResetPwdActivity a = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        // Before session() runs, ResetPwdActivity starts RegisteFirstActivity with type 3 as soon
        // as it is set up, and its next button starts it again.
        assertEquals(3, startedActivity(RegisteFirstActivity.class).getIntent().getIntExtra("type", 0));
        assertEquals(3, open(a, R.id.next_step_btn, RegisteFirstActivity.class).getIntent().getIntExtra("type", 0));
        session();
        // Each row is original, new, repeated and expected toast; each fails one check: an empty
        // field, a wrong original, a too-short new password, or a mismatch.
        String[][] cases = {{"", "", "", a.getString(R.string.pwd_original_input)}, {"abc123", "", "", a.getString(R.string.pwd_new_input)},
                {"abc123", "xyz789", "", a.getString(R.string.pwd_new_input_again)}, {"abc124", "xyz789", "xyz789", "原密码错误!"},
                {"abc123", "xy", "xy", "密码格式错误!"}, {"abc123", "xyz789", "xyz788", "两次密码不同,请检查"}};
        for (String[] c : cases) {
            assertEquals(c[3], change(a, c[0], c[1], c[2]));
        }
        // None of the rejected inputs finishes the screen.
        assertFalse(a.isFinishing());
    }

    @Test
    public void bindsANewPhone() throws IOException {
        session();
        RegisteFirstActivity first = open(fromSelfCenter(R.id.user_icon, UserInfoActivity.class), R.id.bind_layout, RegisteFirstActivity.class);
        type(first, R.id.registe_phone, "13900000031");
        // The image code is read back from the screen's own text so the check passes.
        type(first, R.id.registe_image_code, text(first, R.id.image_code_text));
        click(first, R.id.registe_second_btn);
        // The Intent the first screen started is built with a controller so the second screen can
        // be destroyed at the end.
        ActivityController<RegisterSecondActivity> controller = Robolectric.buildActivity(RegisterSecondActivity.class,
                shadowOf(first).getNextStartedActivity()).setup();
        RegisterSecondActivity second = controller.get();
        // In binding mode the password row is gone, and pressing next before a code is entered
        // shows the SMS hint.
        assertEquals(View.GONE, second.findViewById(R.id.pwd_layout).getVisibility());
        assertEquals(second.getString(R.string.sms_input_hint), click(second, R.id.next_step_btn));
        click(second, R.id.get_code);
        // smsCode waits for the SMSSDK log line that the get_code click leads to.
        type(second, R.id.registe_sms_code, smsCode());
        click(second, R.id.next_step_btn);
        // A successful bind finishes both registration screens.
        waitFor(() -> first.isFinishing() && second.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000031", prefs.getString(ACTION.KEY_USER_PHONE));
        // Logging in with the new phone and the old password shows the server moved the account to
        // that phone.
        assertTrue(login("13900000031", "abc123").startsWith("{\"status\":1"));
        controller.destroy();
    }

    @Test
    public void sendsFeedback() throws IOException {
        session();
        SuggestActivity suggest = fromSelfCenter(R.id.suggest_layout, SuggestActivity.class);
        // An empty suggestion is refused with a toast and the screen stays open.
        assertEquals("请输入您的意见或建议", click(suggest, R.id.btn_next));
        type(suggest, R.id.suggest_text, "水压太低");
        click(suggest, R.id.btn_next);
        waitFor(suggest::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // After the app's own submission, a direct request with an empty parameter must answer
        // with data 2.
        assertTrue(post(BUSINESS.REQUEST_UPLOAD_SUGGEST, 9, "{}").contains("\"data\":2"));
    }
}
