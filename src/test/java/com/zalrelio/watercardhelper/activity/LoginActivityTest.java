package com.zalrelio.watercardhelper.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zalrelio.watercardhelper.AppTestCase;
import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.http.HttpHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void logsInAndOpensMain() throws Exception {
        register("13800000001", "", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        MainActivity main = startedActivity(MainActivity.class);
        assertEquals("13800000001", prefs.getString(HttpHelper.ACTION.KEY_USER_PHONE));
        assertEquals("test_token", prefs.getString("furniture_key_token"));
    }
}
