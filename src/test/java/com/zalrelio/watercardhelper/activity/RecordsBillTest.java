/*
 * Checks the recharge records, use records and monthly bill screens against records posted
 * straight to the server before each screen opens. Every record belongs to the same card through
 * the CARD JSON prefix, and record times are built from local calendar fields. Lists are laid out
 * at a fixed size so their rows have view holders to read. Paging is driven by smooth scrolls,
 * followed by polling the main looper until the adapter reaches an expected size or a time limit
 * passes. Both record lists show the newest record first, while the bill lists the month oldest
 * first.
 */
package com.zalrelio.watercardhelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrelio.watercardhelper.AppTestCase;
import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.http.HttpHelper;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

import org.alralix.view.WheelView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RecordsBillTest extends AppTestCase {
    /**
     * An unclosed JSON object holding the account and card; recharge and use complete it with
     * their own fields and the closing brace.
     */
    private static final String CARD = "{\"userNo\":\"100001\",\"card\":\"C001\",";

    /**
     * Stores a session, opens MainActivity, switches to its second tab and clicks the given row,
     * then returns the activity that row started, as type.
     */
    private <T extends BaseActivity> T open(int row, Class<T> type) {
        storeSession("13800000001", "100001", "C001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.buttonLayout)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(row).performClick();
        return startedActivity(type);
    }

    private static RecyclerView list(BaseActivity activity) {
        // The 4000 pixel height gives every row of the loaded pages a view holder. Rows outside
        // the laid-out area would have none, and text would fail on them.
        return layout(activity.findViewById(R.id.recyler_view), 4000);
    }

    private static RecyclerView layout(RecyclerView view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
        return view;
    }

    private static String text(RecyclerView view, int pos, int id) {
        return ((TextView) view.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /** The list's rows after the list came to rest from a scroll to its end. */
    private static int scrolled(RecyclerView view, int count) throws InterruptedException {
        // A 200 pixel height makes the list shorter than its rows, so the smooth scroll really
        // moves and reaches the last row, which is what makes the screen load another page.
        layout(view, 200).smoothScrollToPosition(view.getAdapter().getItemCount() - 1);
        long end = System.currentTimeMillis() + 3000;
        // Polls for up to three seconds. Each round advances the main looper by 100 ms and sleeps
        // briefly so work on other threads can post its result. When no more rows arrive, the loop
        // stops at the limit and returns the count unchanged.
        while (view.getAdapter().getItemCount() != count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return view.getAdapter().getItemCount();
    }

    private static long time(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time, so milliseconds and all unset fields are zero and the same
        // arguments always give the same instant. month is 1-based here: for example, 2025, 3 sets
        // Calendar's March, index 2.
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    private void recharge(long time, int money, int method, int status) throws IOException {
        // For money 12, method 2 and status 1, the body ends in
        // "rechargeMoney":"12","rechargeTime": followed by the millis, then
        // ,"method":2,"status":1}.
        post(HttpHelper.BUSINESS.REQUEST_UPLOAD_RECHARGE, 10, CARD + "\"rechargeMoney\":\"" + money + "\",\"rechargeTime\":"
                + time + ",\"method\":" + method + ",\"status\":" + status + "}");
    }

    private void use(long time, int money) throws IOException {
        // number is money times 100, so a use of 10 sends number 1000, the figure the use row then
        // shows.
        post(HttpHelper.BUSINESS.REQUEST_UPLOAD_USE, 14, CARD + "\"money\":\"" + money + "\",\"number\":\"" + money * 100
                + "\",\"endTime\":" + time + "}");
    }

    @Test
    public void rechargeRecordsLoadNextPageAfterScroll() throws Exception {
        // Twelve recharges one minute apart, with money 1 to 12, method alternating 1 and 2, and
        // status alternating 0 and 1. The newest, i = 11, has money 12, method 2 and status 1,
        // which the first row must show as WeChat and successful; i = 10 is Alipay and failed.
        for (int i = 0; i < 12; i++) recharge(time(2025, 3, 1, 10, i, 0), i + 1, i % 2 + 1, i % 2);
        RechargeRecordActivity activity = open(R.id.recharge_layout, RechargeRecordActivity.class);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 10);
        RecyclerView view = list(activity);
        assertEquals("C001 2025-03-01 10:11 ¥12 微信 (充值成功)", text(view, 0, R.id.item_card) + " " + text(view, 0, R.id.item_time)
                + " " + text(view, 0, R.id.item_money) + " " + text(view, 0, R.id.item_method) + " " + text(view, 0, R.id.item_status));
        assertEquals("¥11 支付宝 (充值失败,请联系管理员)", text(view, 1, R.id.item_money) + " " + text(view, 1, R.id.item_method)
                + " " + text(view, 1, R.id.item_status));
        // Scrolling to the end loads the remaining two recharges, the oldest, with money 2 and 1.
        assertEquals(12, scrolled(view, 12));
        // Laid out tall again so rows 10 and 11 get view holders.
        view = list(activity);
        assertEquals("¥2", text(view, 10, R.id.item_money));
        assertEquals("¥1", text(view, 11, R.id.item_money));
    }

    @Test
    public void useRecordsShowWaterAndStopWithoutMore() throws Exception {
        // Ten uses on April 1 to 10: one page holds them all, and the newest, day 10, comes first.
        for (int i = 1; i <= 10; i++) use(time(2025, 4, i, 8, 30, 0), i);
        UseRecordActivity activity = open(R.id.use_layout, UseRecordActivity.class);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 10);
        RecyclerView view = list(activity);
        assertEquals("卡号：C001 2025-04-10 08:30 ¥10 1000", text(view, 0, R.id.item_card) + " " + text(view, 0, R.id.item_time)
                + " " + text(view, 0, R.id.item_money) + " " + text(view, 0, R.id.item_number));
        // Asking for 11 rows makes scrolled wait out its whole limit; with no further page, the
        // count stays at 10.
        assertEquals(10, scrolled(view, 11));
    }

    @Test
    public void useRecordsLoadMoreOnlyFromTheEnd() throws Exception {
        for (int i = 1; i <= 15; i++) use(time(2025, 4, i, 8, 30, 0), i);
        UseRecordActivity activity = open(R.id.use_layout, UseRecordActivity.class);
        waitFor(() -> list(activity).getAdapter().getItemCount() == 10);
        // A short list nudged by 5 pixels does not reach its last row. Even after the looper and
        // real time have both been given a chance, no second page may load.
        RecyclerView view = layout(list(activity), 200);
        view.smoothScrollBy(0, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, view.getAdapter().getItemCount());
        assertEquals(15, scrolled(view, 15));
    }

    @Test
    public void billOfChosenMonthMergesUsesAndRecharges() throws Exception {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Two entries in the current month, which the bill shows on opening: a use of 7 at
        // midnight, then a recharge of 8 an hour later.
        use(time(year, now.get(Calendar.MONTH) + 1, 1, 0, 0, 0), 7);
        recharge(time(year, now.get(Calendar.MONTH) + 1, 1, 1, 0, 0), 8, 2, 1);
        // For March of last year, the uses on the 1st and at the last second of the 31st and the
        // recharge on the 10th fall inside the month. The recharge at April 1 00:00 and the use at
        // February 28 23:59:59 fall just outside it.
        use(time(year - 1, 3, 1, 0, 0, 0), 1);
        recharge(time(year - 1, 3, 10, 9, 15, 0), 50, 1, 1);
        use(time(year - 1, 3, 31, 23, 59, 59), 2);
        recharge(time(year - 1, 4, 1, 0, 0, 0), 60, 1, 1);
        use(time(year - 1, 2, 28, 23, 59, 59), 3);
        BillActivity activity = open(R.id.bill_layout, BillActivity.class);
        TextView month = activity.findViewById(R.id.text_month);
        assertEquals(year + "年" + (now.get(Calendar.MONTH) + 1) + "月", month.getText().toString());
        waitFor(() -> list(activity).getAdapter().getItemCount() == 2);
        // Uses show on the left with a minus sign, and recharges on the right with a plus sign.
        assertEquals("¥-7 ¥+8", text(list(activity), 0, R.id.left_money) + " " + text(list(activity), 1, R.id.right_money));

        month.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((WheelView) dialog.findViewById(R.id.month_year_wheel)).setCurrentItem(year - 1 - 2017);
        ((RadioGroup) dialog.findViewById(R.id.month_group)).getChildAt(2).performClick();
        dialog.findViewById(R.id.month_confirm).performClick();
        assertEquals((year - 1) + "年3月", month.getText().toString());
        // March holds three entries in time order: use 1, recharge 50, use 2.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 3);
        RecyclerView view = list(activity);
        assertEquals("¥-1", text(view, 0, R.id.left_money));
        // Each bill row fills only one side, and the layout of the other side is hidden.
        assertEquals(View.GONE, view.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.right_layout).getVisibility());
        assertEquals((year - 1) + "-03-10 09:15 ¥+50", text(view, 1, R.id.right_time) + " " + text(view, 1, R.id.right_money));
        assertEquals(View.GONE, view.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.left_layout).getVisibility());
        assertEquals("¥-2", text(view, 2, R.id.left_money));
    }
}
