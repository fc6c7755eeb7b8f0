/*
 * Covers the main screen: tab switching, the card-binding hint and the double back press to exit.
 * The main helper reaches MainActivity as the app does, by launching SplashActivity with a stored
 * session and idling a second for it to start the next screen.
 */
package com.zalrelio.watercardhelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.zalrelio.watercardhelper.AppTestCase;
import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.http.HttpHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

    /** The main screen as the splash screen opens it for a stored session. */
    private MainActivity main(String card) {
        storeSession("13800000001", "100001", card);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return startedActivity(MainActivity.class);
    }

    /**
     * Joins the class names of all visible fragments, so one visible fragment yields a single name
     * and two would run together and fail the comparison.
     */
    private static String shown(MainActivity main) {
        String name = "";
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) name += f.getClass().getSimpleName();
        }
        return name;
    }

    @Test
    public void tabsSwitchTheirFragments() {
        MainActivity main = main("c1");
        ViewGroup tabs = main.findViewById(R.id.buttonLayout);
        assertEquals("HomeFragment", shown(main));
        String[] names = {"HomeFragment", "WaterFragment", "SelfCenterFragment"};
        // Tabs are visited out of order, with tab 1 twice, and each time only the clicked tab is
        // selected.
        for (int i : new int[]{2, 1, 0, 1}) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(names[i], shown(main));
            for (int k = 0; k < 3; k++) assertEquals(k == i, tabs.getChildAt(k).isSelected());
        }
    }

    @Test
    public void cardHintOpensBindingUntilACardIsBound() {
        // A null card means none is bound, so the hint shows and leads to ResetInfoActivity titled
        // for binding.
        MainActivity main = main(null);
        View hint = main.findViewById(R.id.hint_layout);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals("绑定水卡", title(startedActivity(ResetInfoActivity.class)));

        prefs.putString(HttpHelper.ACTION.KEY_USER_CARD, "c1");
        // A fresh MainActivity is built after the card is stored, and its hint is INVISIBLE rather
        // than GONE.
        MainActivity bound = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.INVISIBLE, bound.findViewById(R.id.hint_layout).getVisibility());
    }

    @Test
    public void secondBackWithinFiveSecondsLeaves() throws InterruptedException {
        MainActivity main = main("c1");
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Sleeps past the five-second window, so the next press counts as a first press again: it
        // shows a second toast and does not finish.
        Thread.sleep(6000);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This third press comes right after the second, inside the window, so the activity
        // finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
