/*
 * Drives MainActivity against the local WaterServer through its tabs: home at index 0, the water
 * card tab at 1 and the self center at 2. Tests seed server records with recharge and use. Then
 * main(tab) stores a session, waits for the home chart to load and switches tab. Checks read views
 * by id, stored preferences, toasts, dialogs and started activities. The update tests swap in a
 * second server and point the IP preference at it.
 */
package com.zalrelio.watercardhelper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.robinhood.ticker.TickerView;
import com.zalrelio.watercardhelper.AppTestCase;
import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.activity.*;
import com.zalrelio.watercardhelper.http.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.WaterServer;

public class TabsTest extends AppTestCase {

    /**
     * Chart data appears only after the home tab has loaded from the server, so waiting for it
     * keeps the tab click from racing that load; the ten-second idle then runs the chosen tab's
     * posted and delayed work.
     */
    private MainActivity main(int tab) throws Exception {
        storeSession("13800000001", "100001", "c1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((LineChart) main.findViewById(R.id.chart1)).getData() != null);
        ((ViewGroup) main.findViewById(R.id.buttonLayout)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return main;
    }

    /** Noon, the given number of days ago. */
    private static long day(int back) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -back);
        // Noon keeps each record inside its day: use starts 10 s before this time and a second
        // record one second later, so neither crosses midnight.
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis();
    }

    private void use(long time, int ml) throws Exception {
        // money is whole units by integer division: 300 ml sends "3", 200 sends "2" and 100 sends
        // "1".
        post(HttpHelper.BUSINESS.REQUEST_UPLOAD_USE, 14, "{\"userNo\":\"100001\",\"startTime\":" + (time - 10000) + ",\"endTime\":"
                + time + ",\"money\":\"" + ml / 100 + "\",\"number\":\"" + ml + "\",\"card\":\"c1\",\"type\":1}");
    }

    private void recharge(int money) throws Exception {
        post(HttpHelper.BUSINESS.REQUEST_UPLOAD_RECHARGE, 10, "{\"userNo\":\"100001\",\"rechargeMoney\":\"" + money
                + "\",\"rechargeTime\":" + System.currentTimeMillis() + ",\"type\":1,\"method\":1,\"status\":1}");
    }

    private static String text(MainActivity main, int id) {
        View v = main.findViewById(id);
        return v instanceof TickerView ? ((TickerView) v).getText() : ((TextView) v).getText().toString();
    }

    private static String content(MainActivity main, int row) {
        return ((TextView) main.findViewById(row).findViewById(R.id.item_content)).getText().toString();
    }

    @Test
    public void homeShowsBalanceAndDailyUse() throws Exception {
        recharge(50);
        use(day(1), 300);
        use(day(1) + 1000, 200);
        use(day(20), 100);
        use(day(0), 100);
        use(day(40), 100);
        MainActivity main = main(0);
        // 50 recharged minus the money of the five uses, 3 + 2 + 1 + 1 + 1 = 8, leaves 42, shown
        // with two decimals.
        assertEquals("42.00", text(main, R.id.left_money));
        LineChart chart = main.findViewById(R.id.chart1);
        List<String> days = chart.getData().getXVals();
        SimpleDateFormat md = new SimpleDateFormat("MM-dd");
        // Labels run newest first starting from yesterday; today never gets a label.
        assertEquals(md.format(day(1)), days.get(0));
        assertFalse(days.contains(md.format(day(0))));
        List<Entry> ys = chart.getData().getDataSet().getYVals();
        float sum = 0;
        for (Entry e : ys) sum += e.getVal();
        // Yesterday gives 300 + 200 = 500 and twenty days ago gives 100; today and forty days ago
        // are left out, so the values sum to 600.
        assertEquals(600, sum, 0);
        int early = days.indexOf(md.format(day(20)));
        assertEquals(500, ys.get(0).getVal(), 0);
        assertEquals(100, ys.get(early).getVal(), 0);
        // Each entry's x index equals the position of its label, so values stay on their dates
        // even when days are skipped.
        assertEquals(early, ys.get(early).getXIndex());
        // The stored total counts only this month's records before today. On the 25th both days
        // count and the string is "600.0". On the 1st neither counts and it is "0.0", because the
        // float branch makes the sum a float.
        int dom = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals("" + ((dom > 1 ? 500f : 0) + (dom > 20 ? 100 : 0)), prefs.getString("number"));
    }

    @Test
    public void payFinishAsksTheServerAgain() throws Exception {
        recharge(20);
        MainActivity main = main(1);
        assertEquals("¥20.0", text(main, R.id.text_money));
        recharge(5);
        main.sendBroadcast(new Intent("pay_finish"));
        // The extra 5 exists only on the server, so 25 must come from a new request that the
        // broadcast starts; waiting on the stored money ensures that request finished before the
        // views are read.
        waitFor(() -> "25.0".equals(prefs.getString("money")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("25.00", text(main, R.id.left_money));
        assertEquals("¥25.0", text(main, R.id.text_money));
    }

    @Test
    public void waterTabShowsStoredValuesAndOpensScreens() throws Exception {
        recharge(30);
        MainActivity main = main(1);
        assertEquals("100001", text(main, R.id.text_card));
        assertEquals("¥30.0", text(main, R.id.text_money));
        assertEquals(prefs.getString("number") + "毫升", text(main, R.id.text_water));
        main.findViewById(R.id.recharge_layout).performClick();
        assertEquals("充值记录", title(startedActivity(RechargeRecordActivity.class)));
        main.findViewById(R.id.use_layout).performClick();
        startedActivity(UseRecordActivity.class);
        main.findViewById(R.id.bill_layout).performClick();
        startedActivity(BillActivity.class);
        main.findViewById(R.id.recharge_btn).performClick();
        startedActivity(RechargeActivity.class);
    }

    @Test
    public void selfCenterShowsTheUserAndOpensScreens() throws Exception {
        assertEquals("13800000001", text(main(2), R.id.user_nick));
        // The nick is stored with an HTML numeric entity, and the screen must show it decoded to
        // the surrogate pair of that code point.
        prefs.putString(HttpHelper.ACTION.KEY_USER_NICK, "小明&#x1f600;");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The icon is stored as Base64 PNG text; its 7-pixel width lets the wait below tell that
        // the decoded image is the one displayed.
        prefs.putString(HttpHelper.ACTION.KEY_USER_ICON, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        MainActivity main = main(2);
        assertEquals("小明\uD83D\uDE00", text(main, R.id.user_nick));
        assertEquals("100001", text(main, R.id.user_no));
        ImageView icon = main.findViewById(R.id.user_icon);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 7);
        icon.performClick();
        // The decoded nick, not the stored entity text, goes to the user info screen in the "nick"
        // extra.
        assertEquals("小明\uD83D\uDE00", startedActivity(UserInfoActivity.class).getIntent().getStringExtra("nick"));
        main.findViewById(R.id.suggest_layout).performClick();
        startedActivity(SuggestActivity.class);
        main.findViewById(R.id.about_layout).performClick();
        startedActivity(AboutActivity.class);
    }

    @Test
    public void cacheRowShowsTheSizeAndClearsIt() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page");
        // 3072 bytes is 3 × 1024, so the row reads "3.0KB"; clearing drops it to "0.0KB" and
        // deletes the file.
        Files.write(cached.toPath(), new byte[3072]);
        MainActivity main = main(2);
        assertEquals("3.0KB", content(main, R.id.cache_layout));
        main.findViewById(R.id.cache_layout).performClick();
        waitFor(() -> "已清除!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.0KB", content(main, R.id.cache_layout));
        assertFalse(cached.exists());
    }

    @Test
    public void logOutAsksFirst() throws Exception {
        MainActivity main = main(2);
        main.findViewById(R.id.login_out_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认退出?", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // The right button only dismisses: the token stays and nothing is started.
        dialog.findViewById(R.id.dialog_right).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("test_token", prefs.getString("furniture_key_token"));
        assertNull(shadowOf(main).peekNextStartedActivity());
        main.findViewById(R.id.login_out_btn).performClick();
        // The left button confirms: token and phone are blanked, MainActivity finishes and the
        // login screen opens.
        dialog.findViewById(R.id.dialog_left).performClick();
        assertEquals("", prefs.getString("furniture_key_token"));
        assertEquals("", prefs.getString(HttpHelper.ACTION.KEY_USER_PHONE));
        assertTrue(main.isFinishing());
        startedActivity(LoginActivity.class);
    }

    @Test
    public void versionRowSaysUpToDate() throws Exception {
        MainActivity main = main(2);
        assertEquals("1.0", content(main, R.id.version_layout));
        main.findViewById(R.id.version_layout).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The update dialog of a server whose latest release is newer. */
    private Dialog updateDialog() throws Exception {
        // The new server reports a later release whose notes are joined by "&"; its port is read
        // after start so the IP preference points at it.
        server.stop();
        server = new WaterServer(0, 2, "修复问题&提升速度");
        server.start();
        prefs.putString(HttpHelper.ACTION.KEY_IP, "http://127.0.0.1:" + server.getPort());
        MainActivity main = main(2);
        main.findViewById(R.id.version_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Dialog dialog = updateDialog();
        // Each "&" in the release notes becomes a line break in the dialog body.
        assertEquals("修复问题\n提升速度", ((TextView) dialog.findViewById(R.id.dialog_next_content)).getText().toString());
        dialog.findViewById(R.id.dialog_left).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The positive button moves the download to the background with a toast; the finished
        // download then starts an install intent whose file must hold the text of version 2.
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("转为后台下载"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8").contains("versionCode 2"));
    }

    @Test
    public void pausedOrFailedDownloadIsReported() throws Exception {
        Dialog dialog = updateDialog();
        // With the server gone the download fails; the negative button pauses it first, so the
        // test waits for the failure toast and then checks that the pause toast also showed.
        server.stop();
        dialog.findViewById(R.id.dialog_left).performClick();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("下载失败"));
        assertTrue(ShadowToast.showedToast("暂停下载"));
    }
}
