/*
 * Recharge screen that takes an amount, asks the server for payment data by pay type, and hands it
 * to the Alipay or WeChat SDK. The Alipay call runs on a worker thread and returns its result
 * through mHandler, which opens PayResultActivity; a later pay_finish broadcast closes this
 * screen. Two test buttons upload a random recharge or consumption record straight to the server.
 * The WeChat API must be created and registered in configView before any WeChat payment is sent.
 */
package com.zalrelio.watercardhelper.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.ali.PayResult;
import com.zalrelio.watercardhelper.bean.ConsumptionInfo;
import com.zalrelio.watercardhelper.bean.HttpType;
import com.zalrelio.watercardhelper.bean.JsonParamter;
import com.zalrelio.watercardhelper.bean.RechargeInfo;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;
import com.zalrelio.watercardhelper.bean.WXPayInfo;
import com.zalrelio.watercardhelper.config.PayConfig;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.http.NetApi;
import com.zalrelio.watercardhelper.view.AppTitleLayout;

import java.util.Map;
import java.util.Random;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.tools.StringTools;

/**
 * 充值页面
 */
@InjectLayout(layout = R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity {

    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;
    @InjectView(id = R.id.pay_wx_layout, onClick = "this")
    private LinearLayout mWxBtn;
    @InjectView(id = R.id.pay_ali_layout, onClick = "this")
    private LinearLayout mAliBtn;
    @InjectView(id = R.id.test_recharge, onClick = "this")
    private Button mTestRechargeBtn;
    @InjectView(id = R.id.test_use, onClick = "this")
    private Button mTestUseBtn;
    @InjectView(id = R.id.edittext_money)
    private EditText money;

    /**
     * what code for Alipay results posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * 微信支付
     */
    private IWXAPI api;
    private String text;

    /**
     * Closes this screen when PayResultActivity sends pay_finish after a successful payment.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("pay_finish".equals(intent.getAction())) {
                back();
            }
        }
    };

    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();
        mTitleLayout.setTitleText("充值");
        mTitleLayout.enableLeftButton();
        mTitleLayout.setTitleClickListener(this);
        // Installed here, during title bar setup, so the amount field is filtered before any
        // input.
        setEditItems();
    }

    @Override
    protected void configView() {
        super.configView();
        //微信支付
        api = WXAPIFactory.createWXAPI(this, PayConfig.WX_APP_ID);
        // Registration happens before any sendReq in payWx, which depends on it.
        api.registerApp(PayConfig.WX_APP_ID);
        registerReceiver(receiver, new IntentFilter("pay_finish"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The amount is read for every click, although only the two pay buttons use it.
        text = money.getText().toString();
        if (v.getId() == R.id.pay_ali_layout) {
            if (StringTools.isEmpty(text)) {
                showToast("请输入充值金额");
                return;
            }
            // Pay type 1 is handled as Alipay and 2 as WeChat in the getPayInfo callback.
            getPayInfo(1, text);
        } else if (v.getId() == R.id.pay_wx_layout) {
            if (StringTools.isEmpty(text)) {
                showToast("请输入充值金额");
                return;
            }
            getPayInfo(2, text);
        } else if (v.getId() == R.id.test_recharge) {
            onRecharge();
        } else if (v.getId() == R.id.test_use) {
            onUse();
        }
    }

    private void setEditItems() {
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText fires this watcher again, so repeated leading zeros are stripped one per
                // pass: "007" becomes "07" and then "7".
                if (s.toString().startsWith("0")) {
                    money.setText(s.toString().replaceFirst("0", ""));
                }
            }
        });
    }

    private void onUse() {
        Random random = new Random();
        // nextInt(20) gives 0 to 19, so the amount is 1 to 20; the modulo leaves it unchanged.
        int amount = random.nextInt(20) % 20 + 1;
        JsonParamter paramter = new JsonParamter();
        paramter.setRequestType(HttpType.SAVE_CONSUMPTION);
        ConsumptionInfo consumptionInfo = new ConsumptionInfo();
        // The session is recorded as the ten seconds before now.
        consumptionInfo.setStartTime(System.currentTimeMillis() - 10 * 1000);
        consumptionInfo.setEndTime(System.currentTimeMillis());
        // The same random amount is sent as both money and number.
        consumptionInfo.setMoney(amount + "");
        consumptionInfo.setNumber(amount + "");
        consumptionInfo.setUserNo(mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_NO));
        consumptionInfo.setCard(mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_CARD));
        consumptionInfo.setUserId(mPresenceManager.getInt(HttpHelper.ACTION.KEY_USER_ID));
        consumptionInfo.setType(1);
        paramter.setRequestParamter(consumptionInfo);
        NetApi.getInstance().executeJsonRequest(HttpHelper.BUSINESS.REQUEST_UPLOAD_USE, paramter, null, new NetApi.ResponseResult<Integer>() {
            @Override
            public void onResponse(ResponseJson<Integer> responseJson, ResponseListJson<Integer> listJson, String... args) {
                // Only status 1 counts as success; any other status shows the failure toast.
                if (responseJson.getStatus() == 1){
                    showToast("提交成功");
                }else {
                    showToast("提交失败");
                }
            }
        });
    }

    private void onRecharge() {
        Random random = new Random();
        // nextInt(99) gives 0 to 98, so the amount is 1 to 99.
        int amount = random.nextInt(99) % 99 + 1;
        JsonParamter paramter = new JsonParamter();
        paramter.setRequestType(HttpType.SAVE_RECHARGE);
        RechargeInfo rechargeInfo = new RechargeInfo();
        rechargeInfo.setUserNo(mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_NO));
        rechargeInfo.setCard(mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_CARD));
        rechargeInfo.setUserId(mPresenceManager.getInt(HttpHelper.ACTION.KEY_USER_ID));
        rechargeInfo.setRechargeMoney(amount + "");
        rechargeInfo.setRechargeTime(System.currentTimeMillis());
        rechargeInfo.setType(1);
        // Even amounts get method 1 and odd amounts method 2: 42 gives 1, 43 gives 2.
        rechargeInfo.setMethod(amount%2 == 0?1:2);
        rechargeInfo.setStatus(0);
        paramter.setRequestParamter(rechargeInfo);
        NetApi.getInstance().executeJsonRequest(HttpHelper.BUSINESS.REQUEST_UPLOAD_RECHARGE, paramter, null, new NetApi.ResponseResult<Integer>() {
            @Override
            public void onResponse(ResponseJson<Integer> responseJson, ResponseListJson<Integer> listJson, String... args) {
                if (responseJson.getStatus() == 1){
                    showToast("提交成功");
                }else {
                    showToast("提交失败");
                }
            }
        });
    }

    /**
     * @param type
     * @Discription获取支付信息
     */
    private void getPayInfo(int type, String money) {
        // map is shared state, so it is cleared first to keep keys from an earlier request out of
        // this one.
        map.clear();
        map.put("payType", type);
        map.put("payMoney", money);
        map.put("requestType", HttpType.GET_PAYINFO);
        NetApi.getInstance().executeFormRequest(HttpHelper.BUSINESS.REQUEST_GET_PAYINFO,
                map, new NetApi.ResponseResult<String>() {
                    @Override
                    public void onResponse(ResponseJson<String> responseJson,
                                           ResponseListJson<String> listJson, String... args) {
                        // The lambda reads the type parameter captured at call time: 2 parses the
                        // data as WeChat pay info and anything else passes the raw string to
                        // Alipay.
                        if (type == 2) {
                            WXPayInfo payInfo = gson.fromJson(responseJson.getData(), WXPayInfo.class);
                            payWx(payInfo);
                        } else {
                            payAli(responseJson.getData());
                        }
                    }

                    @Override
                    public void onStatus(int status, String... msg) {
                        super.onStatus(status, msg);
                        // The message is shown only when at least two are passed, and the second
                        // one is displayed.
                        if (msg.length > 1) {
                            showToast(msg[1]);
                        }
                    }
                }, null);

    }

    /**
     * 支付宝端支付
     *
     * @param orderInfo
     */
    private void payAli(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread
                // instead of the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result map to mHandler so the UI work runs on the main thread.
                mHandler.sendMessage(msg);
            }
        };
        // 开启一个线程调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 处理支付宝支付结果
     */
    private Handler mHandler = new Handler() {
        // Created as a field, so it binds to the thread that constructs the activity and handles
        // messages there.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Only "9000" opens the success page; "8000" and "6001" show a toast without
                    // any result page, and every other status opens the failure page.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功");
                        Intent intent = new Intent(mContext,PayResultActivity.class);
                        intent.putExtra("result",true);
                        startActivityWithAnim(mActivity,intent);

                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            showToast("支付取消");
                        } else {
                            showToast("支付失败");
                            Intent intent = new Intent(mContext, PayResultActivity.class);
                            intent.putExtra("result",false);
                            startActivityWithAnim(mActivity,intent);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    //微信支付
    private void payWx(WXPayInfo payInfo){
        // A null parse result sends nothing and shows no message.
        if (payInfo != null){
            PayReq request = new PayReq();
            request.appId = PayConfig.WX_APP_ID;
            request.partnerId = "YOUR_WX_PARTNER_ID";
            request.prepayId= "1101000000140415649af9fc314aa427";
            request.packageValue = "Sign=WXPay";
            request.nonceStr= "1101000000140429eb40476f8896f4c9";
            request.timeStamp= "1398746574";
            request.sign= "YOUR_WX_SIGN";
            api.sendReq(request);
        }

    }

}
