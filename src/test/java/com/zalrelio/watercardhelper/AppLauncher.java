/*
 * Runs the app under Robolectric from the launcher screen onward, following each activity it
 * starts until none is started, and prints each screen's class and title. A WaterServer on port
 * 8080 is started only if nothing answers there already, and is stopped at the end.
 */
package com.zalrelio.watercardhelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalrelio.watercardhelper.activity.SplashActivity;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.WaterServer;

/**
 * Starts the app in Robolectric, its host here, as Android would: WaterApplication, then the
 * launcher SplashActivity and each activity the app starts in turn, against the stand-in server
 * on port 8080 (started here unless one is already running). Prints each screen it reaches.
 * Not part of the test run: README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        WaterServer server = null;
        // A successful connect means something already listens on 8080, so server stays null; a
        // refused connect falls through to starting one.
        try (Socket socket = new Socket("127.0.0.1", 8080)) {
            System.out.println("stand-in server already running on port 8080");
        } catch (IOException e) {
            server = new WaterServer(8080, 1, "修复问题&提升速度");
            server.start();
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (activity != null) {
            TextView title = (TextView) activity.findViewById(R.id.title_text);
            System.out.println("screen: " + activity.getClass().getSimpleName()
                    + (title == null ? "" : " \"" + title.getText() + "\""));
            // Advances the paused main Looper by two seconds so tasks the screen posted, including
            // delayed ones, run before checking for a started activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The next activity is built from the started Intent's component class and that
            // Intent, so it gets the same extras; the loop ends on the first screen that starts
            // nothing.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        if (server != null) {
            server.stop();
        }
    }
}
