/*
 * Robolectric tests for the app's util singletons: a countdown timer, stored preferences, Base64
 * image files, cache size text, a centered toast, the activity stack and the APK update download.
 * Tests share no state through fields, because JUnit makes a new instance for each test, but the
 * singletons they touch keep their state from one test to the next. Listener callbacks are
 * appended to calls in the order they arrive. await polls a condition while running the main
 * looper, so work that a background thread posts back to the main thread gets done before the
 * assertions.
 */
package org.alralix.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;

import org.alralix.config.PresenceManager;
import org.alralix.manager.AppActivityManager;
import org.alralix.manager.AppVersionManager;
import org.alralix.tools.DateTools;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Robolectric's application context, handed to the init and size methods that need a Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Callback record for the timer listener (one [days, hours, minutes, seconds] list per tick)
     * and for the download failure ("failed").
     */
    private final List<Object> calls = new ArrayList<>();

    /** Idles the main looper until the condition holds (at most 10 s). */
    private static <T> T await(Callable<T> condition) throws Exception {
        // Any non-null value other than Boolean.FALSE ends the wait and is returned, so a caller
        // can wait for an object such as an Intent as well as for a true condition. The 20 ms
        // sleep gives background threads time to run, and idle() then runs what they posted to the
        // paused main looper. After 10 s the assertTrue fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        T value;
        while ((value = condition.call()) == null || Boolean.FALSE.equals(value)) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value;
    }

    @Test
    public void timerReportsTheTimeLeft() throws Exception {
        // Each tick stores its four values as one list, so a whole tick can be compared with a
        // single assertEquals.
        TimerUtil timer = TimerUtil.getInstance().setCounterListener((d, h, m, s) -> calls.add(Arrays.asList(d, h, m, s)));
        // ((24 + 1) * 60 + 1) minutes is 1501 minutes, which is 1 day, 1 hour and 1 minute. The
        // extra 1500 ms keeps the seconds part at 1 even after the few milliseconds that pass
        // before the first tick, so the expected values are [1, 1, 1, 1].
        timer.setEndTimel(System.currentTimeMillis() + ((24 + 1) * 60 + 1) * 60000L + 1500).startRefreshThread(false);
        await(() -> !calls.isEmpty());
        assertEquals(Arrays.asList(1L, 1L, 1L, 1L), calls.get(0));

        // an end time given as text wins
        long end = System.currentTimeMillis() + ((2 * 24 + 3) * 60 + 4) * 60000L + 31000;
        timer.setEndTime(DateTools.toDateString(new Date(end), "yyyy-MM-dd HH:mm:ss"));
        // Ticks from the old end time are discarded here, so the value awaited on the next line is
        // a tick from the new end time.
        calls.clear();
        List<?> left = (List<?>) await(() -> calls.isEmpty() ? null : calls.get(0));
        timer.setPause(true);
        assertEquals(Arrays.asList(2L, 3L, 4L), left.subList(0, 3));
        assertTrue((Long) left.get(3) >= 29 && (Long) left.get(3) <= 31);
    }

    @Test
    public void presenceManagerKeepsValuesAcrossInstances() {
        PresenceManager.init(app);
        PresenceManager presence = PresenceManager.getInstance();
        presence.putString("name", "水卡");
        presence.putInt("id", 7);
        presence.putBoolean("first", false);
        // Calling init and getInstance again shows that the values live in storage that outlasts
        // the instance, not only in fields of the old object.
        PresenceManager.init(app);
        presence = PresenceManager.getInstance();
        assertEquals("水卡", presence.getString("name"));
        assertEquals(7, presence.getInt("id"));
        assertFalse(presence.getBoolean("first", true));
        // A missing key read without a default gives "", and an explicit null default gives null.
        assertEquals("", presence.getString("absent"));
        assertNull(presence.getString("absent", null));
    }

    @Test
    public void pathAndCacheRules() throws Exception {
        PathUtil.init(app);
        PathUtil path = PathUtil.getInstance();
        // The bytes include 0 and 255, so the round trip must keep the bytes exactly, not only
        // text.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, 1, (byte) 255};
        // The expected path is getFilePath() plus "/u1", so the name is written as the file u1
        // inside that directory.
        String file = path.decodeBase64ToImg(Base64.encodeToString(image, Base64.DEFAULT), "/u1");
        assertEquals(new File(path.getFilePath(), "u1").getPath(), file);
        assertArrayEquals(image, Base64.decode(path.encodeImgToBase64(file), Base64.DEFAULT));
        // A path that does not exist gives null instead of an exception.
        assertNull(path.encodeImgToBase64(file + "x"));

        AppUtil util = AppUtil.getInstance();
        // Clearing first removes files left by other tests, so the sizes below start at 0.0KB.
        util.clearAllCache(app);
        assertEquals("0.0KB", util.getTotalCacheSize(app));
        new File(app.getCacheDir(), "a").mkdirs();
        new FileOutputStream(new File(app.getCacheDir(), "a/b")).write(new byte[1536]);
        // A 1536-byte file inside the sub-directory a counts, so directories are summed
        // recursively: 1536 / 1024 = 1.5KB.
        assertEquals("1.5KB", util.getTotalCacheSize(app));
        new FileOutputStream(new File(app.getExternalCacheDir(), "c")).write(new byte[1258291]);
        // The external cache directory is added to the internal one: 1536 + 1258291 = 1259827
        // bytes, and 1259827 / 1048576 ≈ 1.20, shown as 1.2MB.
        assertEquals("1.2MB", util.getTotalCacheSize(app));
        util.clearAllCache(app);
        // Both cache directories are emptied, not only the internal one.
        assertEquals("0.0KB", util.getTotalCacheSize(app));

        CustomToast.showToast(app, "提交失败", 1000, true);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void activityManagerFinishesAllActivities() {
        AppActivityManager manager = AppActivityManager.getInstance();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Activity b = Robolectric.buildActivity(Activity.class).setup().get();
        manager.addActivity(a);
        manager.addActivity(b);
        // The most recently added activity counts as the current one.
        assertSame(b, manager.currentActivity());
        manager.removeActivity(b);
        assertSame(a, manager.currentActivity());
        manager.addActivity(b);
        // The activity manager is a singleton, so b is added back before finishing to show that
        // every tracked activity is finished and the list is left empty.
        manager.finishAllActivity();
        assertTrue(a.isFinishing() && b.isFinishing());
        assertNull(manager.currentActivity());
    }

    @Test
    public void versionManagerReadsTheManifestAndDownloadsTheApk() throws Exception {
        AppVersionManager version = AppVersionManager.getInstance();
        // The name and code are read from the package info of the app under test.
        assertEquals("1.0", version.getAppVersionName(app));
        assertEquals(1, version.getAppVersionCode(app));

        byte[] apk = new byte[100000];
        // Port 0 lets the OS choose a free port, which is read back from getAddress() to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The install intent is expected on this activity (shadowOf(activity) below), so updateApk
        // needs it registered as the current activity.
        AppActivityManager.getInstance().addActivity(activity);
        File dir = new File(app.getFilesDir(), "apk");
        // The download is saved as water.apk in files/apk, which is the path the install intent
        // must point to.
        version.configApkPath(dir.getPath(), "water.apk");
        AppVersionManager.OnUpdateListener listener = new AppVersionManager.OnUpdateListener() {
            public void onPause() {
            }

            public void onDownLoadFailed() {
                calls.add("failed");
            }

            public void onClickBackground() {
            }
        };
        try {
            version.updateApk(url, listener);
            // The progress dialog is checked right after the call, so updateApk shows it on the
            // calling thread before the download ends.
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The download runs off the main thread. Polling for the next started intent waits
            // until the install activity has been launched.
            Intent install = await(() -> shadowOf(activity).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(new File(dir, "water.apk")), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // The saved file must match the 100000 served bytes exactly, so a short or cut-off
            // download fails here.
            assertArrayEquals(apk, Files.readAllBytes(new File(dir, "water.apk").toPath()));
            assertFalse(dialog.isShowing());

            // The replacement turns /app.apk into /missing.apk. No context is registered for that
            // path, so the JDK server answers 404 and the listener must report failure.
            version.updateApk(url.replace("app", "missing"), listener);
            await(() -> calls.contains("failed"));
        } finally {
            // The server thread and the singleton activity list would otherwise outlive this test
            // and affect later ones.
            server.stop(0);
            AppActivityManager.getInstance().finishAllActivity();
        }
    }
}
