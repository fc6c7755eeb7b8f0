/*
 * Shows the outcome of a payment, success by default or a failure state when the "result" extra is
 * false. Its buttons go back to the main screen or to the recharge history, and leaving after a
 * success sends the pay_finish broadcast that other screens listen for.
 */
package com.zalrelio.watercardhelper.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.view.AppTitleLayout;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.manager.AppActivityManager;

@InjectLayout(layout = R.layout.activity_pay_result)
public class PayResultActivity extends BaseActivity {

    @InjectView(id = R.id.show_order_btn, onClick = "this")
    private Button mOrderButton;
    @InjectView(id = R.id.show_home_btn, onClick = "this")
    private Button mHomeButton;
    @InjectView(id = R.id.result_view)
    private ImageView mView;
    @InjectView(id = R.id.result_text)
    private TextView mTextView;
    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;

    /**
     * @Discription。支付结果
     */
    boolean result;

    @Override
    protected void onProcessData() {
        super.onProcessData();
        // A missing extra counts as success because the default is true.
        result = findBoolean("result", true);
    }

    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();
        mTitleLayout.setTitleText("支付结果");
        mTitleLayout.enableLeftButton();
        mTitleLayout.setTitleClickListener(this);
        // The layout's default content is the success state; only failure changes the icon and
        // text and hides the order button.
        if (!result) {
            mView.setImageResource(R.mipmap.icon_zhifu_failed);
            mTextView.setText("支付失败");
            mTextView.setTextColor(getAppColor(R.color.gray));
            mOrderButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.show_home_btn) {
            // MainActivity is started before finishAllActivity closes the activities tracked by
            // AppActivityManager.
            startActivityWithAnim(mActivity, new Intent(mContext, MainActivity.class));
            AppActivityManager.getInstance().finishAllActivity();
        } else if (v.getId() == R.id.show_order_btn) {
            startActivityWithAnim(mActivity, new Intent(mContext, RechargeRecordActivity.class));
            // back() runs after starting the history screen, so a successful payment still sends
            // pay_finish on this path.
            back();
        }
    }

    @Override
    public void back() {
        if (result) {
            // MainActivity refreshes its home fragment on this broadcast and an open
            // RechargeActivity closes itself.
            sendBroadcast(new Intent("pay_finish"));
        }
        super.back();
    }
}
