/*
 * Starts the splash screen and lets one second of main-looper time pass so its delayed navigation
 * runs. It then checks that the screen finishes and where it leads: without a stored session to
 * the login screen, and with one to MainActivity showing three tab buttons and HomeFragment in its
 * container.
 */
package com.zalrelio.watercardhelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.zalrelio.watercardhelper.AppTestCase;
import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.fragment.HomeFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTestCase {

    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of looper time is enough for the splash screen to move on; launch asserts it
        // has finished before returning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void newUserReachesLogin() {
        launch();
        assertEquals("登录", title(startedActivity(LoginActivity.class)));
    }

    @Test
    public void storedTokenReachesMainWithHomeTab() {
        storeSession("13800000001", "100001", "C01");
        launch();
        MainActivity main = startedActivity(MainActivity.class);
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.buttonLayout)).getChildCount());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }
}
