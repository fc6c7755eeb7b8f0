/*
 * Drives the recharge screen end to end under Robolectric: each test stores a session, opens
 * MainActivity, switches to its second tab and clicks a row to reach the screen it checks. Alipay
 * payments go through PayTask, whose result status a test sets before paying. WeChat payment is
 * checked only through the request it logs. The pay helper types an amount, clicks a pay button
 * and blocks until a given toast appears, so the steps after it see the finished request. The main
 * field holds the current test's MainActivity, which later steps reuse to open more screens after
 * earlier ones finish.
 */
package com.zalrelio.watercardhelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zalrelio.watercardhelper.AppTestCase;
import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.bean.ConsumptionInfo;
import com.zalrelio.watercardhelper.bean.RechargeInfo;

import org.alralix.adapter.RecyclerAdapter;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends AppTestCase {
    private MainActivity main;

    /**
     * Runs after every test and puts back status 4000, so a status set by one test does not carry
     * into the tests after it; alipayChecksAmountAndShowsFailure sets none of its own.
     */
    @After
    public void resetPay() {
        PayTask.setResultStatusForTest("4000");
    }

    /**
     * Clicks the second child of the tab bar and idles the main looper so the tab's content is in
     * place. It then clicks the row with the given id and returns the activity that row started,
     * as type.
     */
    private <T extends Activity> T fromWaterTab(int id, Class<T> type) {
        ((ViewGroup) main.findViewById(R.id.buttonLayout)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        return startedActivity(type);
    }

    private RechargeActivity recharge() {
        storeSession("13800000001", "100001", "C001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until MainActivity has written a balance under money, so its balance load is done
        // before navigating and a later reload can be told apart from it.
        waitFor(() -> !prefs.getString("money").isEmpty());
        return fromWaterTab(R.id.recharge_btn, RechargeActivity.class);
    }

    private void pay(RechargeActivity activity, int button, String amount, String toast) {
        // Cleared first, so a toast equal to an earlier one, such as the same empty-amount toast
        // twice in a row, only matches when this click shows it again.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.edittext_money)).setText(amount);
        activity.findViewById(button).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int image(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.result_view)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void alipayPaidShowsSuccessAndBackClosesRecharge() {
        PayTask.setResultStatusForTest("9000");
        RechargeActivity activity = recharge();
        pay(activity, R.id.pay_ali_layout, "30", "支付成功");
        PayResultActivity result = startedActivity(PayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.result_text));
        assertEquals(R.mipmap.icon_zhifu_success, image(result));
        // Overwrites the balance with a marker, so once the marker is replaced, leaving the result
        // screen is known to have made the app reload the balance.
        prefs.putString("money", "x");
        result.onClickLeftView();
        waitFor(() -> activity.isFinishing() && !"x".equals(prefs.getString("money")));
        assertTrue(result.isFinishing());
    }

    @Test
    public void alipayChecksAmountAndShowsFailure() {
        RechargeActivity activity = recharge();
        // An empty amount is refused by both pay buttons, and a lone dot is refused as a wrong
        // amount; no activity is started for either.
        pay(activity, R.id.pay_ali_layout, "", "请输入充值金额");
        pay(activity, R.id.pay_wx_layout, "", "请输入充值金额");
        pay(activity, R.id.pay_ali_layout, ".", "充值金额错误");
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
        // The leading zero is dropped, so 05 becomes 5. With no success status set, the payment
        // ends on the failure screen, whose order button is hidden.
        pay(activity, R.id.pay_ali_layout, "05", "支付失败");
        assertEquals("5", text(activity, R.id.edittext_money));
        PayResultActivity result = startedActivity(PayResultActivity.class);
        assertEquals("支付失败", text(result, R.id.result_text));
        assertEquals(R.mipmap.icon_zhifu_failed, image(result));
        assertEquals(View.GONE, result.findViewById(R.id.show_order_btn).getVisibility());
    }

    @Test
    public void wechatSendsPayReq() {
        RechargeActivity activity = recharge();
        ((EditText) activity.findViewById(R.id.edittext_money)).setText("20");
        activity.findViewById(R.id.pay_wx_layout).performClick();
        // The only sign of the WeChat request is the WXAPI log, whose first entry must carry the
        // Sign=WXPay package value.
        waitFor(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.contains("packageValue=Sign=WXPay"));
    }

    @Test
    public void testButtonsUploadRecordsThatChangeBalance() {
        RechargeActivity activity = recharge();
        // Each test button uploads one record, and both show the same toast; pay can match that
        // toast twice because it resets the toasts first.
        pay(activity, R.id.test_recharge, "", "提交成功");
        pay(activity, R.id.test_use, "", "提交成功");
        activity.back();
        RechargeRecordActivity recharges = fromWaterTab(R.id.recharge_layout, RechargeRecordActivity.class);
        RecyclerAdapter<?> list = (RecyclerAdapter<?>) ((RecyclerView) recharges.findViewById(R.id.recyler_view)).getAdapter();
        waitFor(() -> list.getItemCount() == 1);
        UseRecordActivity uses = fromWaterTab(R.id.use_layout, UseRecordActivity.class);
        RecyclerAdapter<?> list2 = (RecyclerAdapter<?>) ((RecyclerView) uses.findViewById(R.id.recyler_view)).getAdapter();
        waitFor(() -> list2.getItemCount() == 1);
        // The reloaded balance must equal the one recharge minus the one use, compared in the form
        // Java prints a float; for example, 30 and 5 give 25.0.
        float balance = Float.parseFloat(((RechargeInfo) list.getList().get(0)).getRechargeMoney())
                - Float.parseFloat(((ConsumptionInfo) list2.getList().get(0)).getMoney());
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ("" + balance).equals(prefs.getString("money")));
    }

    @Test
    public void resultButtonsOpenOrdersOrHome() {
        PayTask.setResultStatusForTest("9000");
        RechargeActivity activity = recharge();
        pay(activity, R.id.pay_ali_layout, "30", "支付成功");
        PayResultActivity result = startedActivity(PayResultActivity.class);
        // The order button opens the recharge records and finishes both the result screen and the
        // recharge screen.
        result.findViewById(R.id.show_order_btn).performClick();
        startedActivity(RechargeRecordActivity.class);
        waitFor(() -> result.isFinishing() && activity.isFinishing());

        // main is still alive here, so the water tab can be reached again for a second payment.
        RechargeActivity again = fromWaterTab(R.id.recharge_btn, RechargeActivity.class);
        pay(again, R.id.pay_ali_layout, "30", "支付成功");
        PayResultActivity result2 = startedActivity(PayResultActivity.class);
        // The home button starts MainActivity and finishes every screen above it, as well as the
        // old MainActivity.
        result2.findViewById(R.id.show_home_btn).performClick();
        startedActivity(MainActivity.class);
        assertTrue(result2.isFinishing() && again.isFinishing() && main.isFinishing());
    }
}
