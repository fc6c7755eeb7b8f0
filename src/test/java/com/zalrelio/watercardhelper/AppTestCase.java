/*
 * Base for the app's Robolectric tests: each test gets its own WaterServer with the app's KEY_IP
 * setting pointing at it, plus helpers that drive screens and talk to the server directly.
 * Robolectric keeps the main Looper paused, so work the app posts back to the UI happens only when
 * a helper idles it, which waitFor does in a loop until the awaited result shows up.
 */
package com.zalrelio.watercardhelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.alralix.config.PresenceManager;
import org.alralix.image.display.MD5;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.server.WaterServer;

/**
 * The app's tests: the stand-in server on a free port for each test, with the app pointed at it
 * through the KEY_IP setting, and the paused main Looper idled until an answer has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected WaterServer server;
    protected PresenceManager prefs;

    @Before
    public void startServer() throws IOException {
        // Port 0 is passed here and every address below is built from getPort, so each test talks
        // to the port its own server reports.
        server = new WaterServer(0, 1, "修复问题&提升速度");
        server.start();
        prefs = PresenceManager.getInstance();
        // Set before any activity is built, so the app's requests go to this test's server.
        prefs.putString(HttpHelper.ACTION.KEY_IP, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main Looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // Alternates idling the Looper with 10 ms sleeps so background threads can deliver answers
        // in between; the check comes first, so a condition that already holds returns without
        // idling.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sends a JSON request to the stand-in server as the app would and returns the answer. */
    protected String post(HttpHelper.BUSINESS business, int requestType, String paramter) throws IOException {
        // paramter is placed into the body unquoted, so it must already be valid JSON text such as
        // {}.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/ZHTWaterMeterServer/" + business.getBusiness()).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        // The same token storeSession stores under furniture_key_token.
        connection.setRequestProperty("Authorization", "test_token");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"requestType\":" + requestType + ",\"requestParamter\":" + paramter + "}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole body in one piece; a non-2xx status
            // makes getInputStream throw IOException instead.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Registers a user on the server, with the password sent as the app sends it. */
    protected String register(String phone, String userNo, String password) throws IOException {
        // requestType 2; the password goes through MD5.getMD5 and then Utils.KL, and backslashes
        // and quotes are escaped because the result sits inside a JSON string.
        return post(HttpHelper.BUSINESS.REQUEST_REGISTE, 2, "{\"userNo\":\"" + userNo + "\",\"userPhone\":\"" + phone
                + "\",\"password\":\"" + Utils.KL(MD5.getMD5(password)).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
    }

    /** The SMS code last "sent" (the SMS stand-in writes it to the log). */
    protected static String smsCode() {
        // Waits until at least one SMSSDK log line exists, then takes the last four characters of
        // the newest line as the code.
        waitFor(() -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String message = logs.get(logs.size() - 1).msg;
        return message.substring(message.length() - 4);
    }

    /** The session a login leaves behind. */
    protected void storeSession(String phone, String userNo, String card) {
        // Written straight to PresenceManager so a test can start on logged-in screens without
        // going through login; card may be null, which MainActivityTest uses for an unbound card.
        prefs.putString("furniture_key_token", "test_token");
        prefs.putString(HttpHelper.ACTION.KEY_USER_PHONE, phone);
        prefs.putString(HttpHelper.ACTION.KEY_USER_NO, userNo);
        prefs.putString(HttpHelper.ACTION.KEY_USER_CARD, card);
    }

    /** The activity the app started last, created as Android would create it. */
    protected static <T extends Activity> T startedActivity(Class<T> type) {
        // Takes the next started Intent off the application's queue, so each call consumes one; it
        // fails if none is queued or if it names another class, and otherwise creates and resumes
        // that activity with the Intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of a TextView (or EditText) on the screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into a field of the screen. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the screen's title bar. */
    protected static String title(Activity activity) {
        return text(activity, R.id.title_text);
    }
}
