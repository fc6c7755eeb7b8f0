/*
 * Checks the about, company description and service agreement screens, reached from the
 * self-center tab, the login screen and the second registration step. Each screen is opened by a
 * click, picked up with startedActivity, checked for its title and text, and closed with the title
 * bar's left button.
 */
package com.zalrelio.watercardhelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrelio.watercardhelper.AppTestCase;
import com.zalrelio.watercardhelper.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AboutProtocolTest extends AppTestCase {

    @Test
    public void aboutOpensProtocolAndCompanyDescription() {
        storeSession("13800000001", "100001", "C001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.buttonLayout)).getChildAt(2).performClick();
        // The third tab was clicked just above; idling lets the fragment switch run so
        // about_layout can be found.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.about_layout).performClick();
        AboutActivity about = startedActivity(AboutActivity.class);
        assertEquals("关于我们", title(about));
        // Only the ending is checked, so any text before " V1.0" passes.
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().endsWith(" V1.0"));
        about.findViewById(R.id.protocal).performClick();
        checkProtocol();
        about.findViewById(R.id.company_des).performClick();
        CompanyDesActivity des = startedActivity(CompanyDesActivity.class);
        assertEquals("企业概况", title(des));
        // The company text has no id, so it is found by position: the second child of the title
        // bar's parent, then that view's first child.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) des.findViewById(R.id.title_bar).getParent()).getChildAt(1);
        assertEquals(des.getString(R.string.company_text), ((TextView) scroll.getChildAt(0)).getText().toString());
        goBack(des);
        goBack(about);
    }

    @Test
    public void protocolFromLoginAndRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.protocal_view).performClick();
        checkProtocol();
        // Built directly with the phone extra the first registration step would pass; the
        // controller is kept so the activity can be destroyed at the end.
        ActivityController<RegisterSecondActivity> second = Robolectric.buildActivity(RegisterSecondActivity.class,
                new Intent().putExtra("phone", "13800000001")).setup();
        second.get().findViewById(R.id.protocal).performClick();
        checkProtocol();
        second.destroy();
    }

    private void checkProtocol() {
        ProtocalActivity protocol = startedActivity(ProtocalActivity.class);
        assertEquals("服务协议", title(protocol));
        assertEquals(protocol.getString(R.string.protocal_text),
                ((TextView) protocol.findViewById(R.id.protocal_help)).getText().toString());
        goBack(protocol);
    }

    /**
     * Back here means the title bar's left button, which must finish the activity.
     */
    private static void goBack(Activity activity) {
        activity.findViewById(R.id.title_left).performClick();
        assertTrue(activity.isFinishing());
    }
}
