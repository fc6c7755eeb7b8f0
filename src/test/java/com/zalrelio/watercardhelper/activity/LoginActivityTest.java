/*
 * Drives the login screen against the test server: a registered user logging in, a wrong password,
 * and inputs rejected before any request is sent.
 */
package com.zalrelio.watercardhelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.zalrelio.watercardhelper.AppTestCase;
import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.http.HttpHelper;

import org.alralix.image.display.MD5;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    /**
     * Builds a fresh LoginActivity, fills both fields and clicks login; waiting for the outcome is
     * left to each test.
     */
    private LoginActivity login(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void logsInAndOpensMain() throws Exception {
        register("13800000001", "A007", "abc123");
        LoginActivity login = login("13800000001", "abc123");
        // The login screen finishing is the sign that the answer arrived, after which the stored
        // session is checked.
        waitFor(login::isFinishing);
        startedActivity(MainActivity.class);
        assertEquals("test_token", prefs.getString("furniture_key_token"));
        assertEquals("13800000001", prefs.getString(HttpHelper.ACTION.KEY_USER_PHONE));
        assertEquals("A007", prefs.getString(HttpHelper.ACTION.KEY_USER_NO));
        // The stored password is the MD5.getMD5 value alone, without the Utils.KL step applied to
        // the request.
        assertEquals(MD5.getMD5("abc123"), prefs.getString(HttpHelper.ACTION.KEY_USER_PWD));
        assertEquals(1, prefs.getInt(HttpHelper.ACTION.KEY_USER_ID));
        assertNull(prefs.getString(HttpHelper.ACTION.KEY_USER_NICK, null));
        assertNull(prefs.getString(HttpHelper.ACTION.KEY_USER_CARD, null));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        register("13800000001", "", "abc123");
        LoginActivity login = login("13800000001", "abc999");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The token stays empty, so the failed login left no session behind.
        assertEquals("", prefs.getString("furniture_key_token"));
    }

    @Test
    public void badInputShowsItsToastAndSendsNothing() {
        // Each row is phone, password and expected toast; the last two show that a two-character
        // password and one with a space or '?' both fail the format check.
        String[][] cases = {{"", "abc123", "账号不能为空!"}, {"13800000001", "", "密码不能为空!"},
                {"13800000001", "ab", "密码格式错误!"}, {"13800000001", "abc 12?", "密码格式错误!"}};
        for (String[] input : cases) {
            LoginActivity login = login(input[0], input[1]);
            // Idling runs anything posted so the toast check sees the latest toast.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        }
        // No case may start an activity, so none of them got past validation.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
