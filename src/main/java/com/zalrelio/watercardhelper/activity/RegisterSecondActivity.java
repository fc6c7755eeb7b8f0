/*
 * Second step of the phone flow: confirms an SMS code through SMSSDK, then performs the action
 * chosen by the "type" extra. Type 1 registers a user, types 2 and 4 set a new password, and any
 * other type binds the phone. Tapping get-code starts a 60-second countdown thread and requests an
 * SMS. Tapping next submits the typed code. SMSSDK results pass through the EventHandler into
 * handler, and only a confirmed code (what 2) runs doNextStep. A successful server call broadcasts
 * "registe_success" so the first step closes too, then this screen closes. onDestroy stops the
 * countdown and unregisters both the receiver and the SMS handlers.
 */
package com.zalrelio.watercardhelper.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.SMSReceiver;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.bean.HttpType;
import com.zalrelio.watercardhelper.bean.JsonParamter;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;
import com.zalrelio.watercardhelper.bean.UserInfo;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.http.NetApi;
import com.zalrelio.watercardhelper.util.Utils;
import com.zalrelio.watercardhelper.view.AppTitleLayout;

import org.alralix.image.display.MD5;
import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.tools.StringTools;

@InjectLayout(layout = R.layout.activity_registe_second)
public class RegisterSecondActivity extends BaseActivity {

    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;
    @InjectView(id = R.id.registe_sms_code)
    private EditText mCodeText;
    @InjectView(id = R.id.new_pwd)
    private EditText mPwdText;
    @InjectView(id = R.id.new_pwd_again)
    private EditText mPwdAgain;
    @InjectView(id = R.id.pwd_layout)
    private LinearLayout mPwdLayout;
    @InjectView(id = R.id.get_code, onClick = "this")
    private TextView mGetCodeTextView;
    @InjectView(id = R.id.next_step_btn, onClick = "this")
    private Button mNextStepButton;
    @InjectView(id = R.id.protocal, onClick = "this")
    private TextView mProtocalView;
    @InjectView(id = R.id.protocal_layout)
    private LinearLayout mProtocalLayout;
    @InjectView(id = R.id.protocal_check_view, onClick = "this")
    private ImageView mReadFlagImageView;

    /**
     * The countdown loop keeps running only while this is true. It is set in loadTitleBar and
     * cleared in onDestroy.
     */
    private boolean mStart;
    /**
     * Non-null while a countdown thread runs, which stops a second countdown from starting.
     */
    private Thread wait;
    private int type;
    private String codeStr;
    /**
     * Starts true, meaning the agreement is checked. Only type 1 refuses to continue while it is
     * false.
     */
    private boolean check = true;
    private Intent intent = new Intent();
    /**
     * Upper bound of the countdown in milliseconds, 60 seconds.
     */
    final int WAITTIME = 60 * 1000;
    /**
     * Chosen so it cannot collide with the what values 1 and 2 that the SMS callback uses.
     */
    static final int MSG_WAIT = 1000 * 1000;
    /**
     * Registered for SMS-received broadcasts in configView and unregistered in onDestroy.
     */
    private SMSReceiver receiver = new SMSReceiver(new SMSSDK.VerifyCodeReadListener() {
        @Override
        public void onReadVerifyCode(String verifyCode) {

        }
    });

    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();

        type = findInteger("type", 1);
        if (type == 3) {
            mTitleLayout.setTitleText(R.string.bind_phone);
            // Binding a phone sets no password, so the password fields are hidden for type 3.
            mPwdLayout.setVisibility(View.GONE);
        } else if (type == 2) {
            mTitleLayout.setTitleText(R.string.reset_pwd);
        } else if (type == 4) {
            mTitleLayout.setTitleText(R.string.change_pwd);
        } else {
            mTitleLayout.setTitleText("设置密码");
        }
        mTitleLayout.enableLeftButton();
        mTitleLayout.setTitleClickListener(this);

        mStart = true;
        // The agreement row is shown only for type 1, the only type that enforces check.
        mProtocalLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void configView() {
        super.configView();

        registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Each outcome is posted to handler rather than acted on here. handler was created
                // on the activity's thread, so toasts and doNextStep run there.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = "验证验证码成功";
                        handler.sendMessage(message);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = "获取验证码成功";
                        handler.sendMessage(message);
                    }
                    //回调完成
                } else {
                    ((Throwable) data).printStackTrace();
                    // On failure, data is cast to Throwable and printed. The toast text depends on
                    // whether submitting or requesting the code failed.
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误" : "获取验证码失败";
                    handler.sendMessage(message);
                }
            }

        };
        SMSSDK.registerEventHandler(eh); //注册短信回调
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WAIT) {
                // arg1 holds the seconds left, and the thread's final -1 re-enables the button
                // with the retry label.
                if (msg.arg1 >= 0) {
                    mGetCodeTextView.setBackgroundResource(R.drawable.shape_gray_bg);
                    mGetCodeTextView.setText(msg.arg1 + "s");
                } else {
                    mGetCodeTextView.setClickable(true);
                    mGetCodeTextView.setText("重新获取");
                    mGetCodeTextView.setBackgroundResource(R.drawable.shape_blue_bg);
                }
            } else if (msg.what == 1) {  //短信获取及出错
                showToast((String) msg.obj);
            } else if (msg.what == 2) { //校验验证码通过
                doNextStep();
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.next_step_btn) {
            checkCode();
        } else if (v.getId() == R.id.protocal) {
            startActivityWithAnim(mActivity, new Intent(mContext, ProtocalActivity.class));
        } else if (v.getId() == R.id.protocal_check_view) {
            check = !check;
            mReadFlagImageView.setImageResource(check ? R.mipmap.icon_yixuan : R.mipmap.icon_weixuan);
            mNextStepButton.setBackgroundResource(check ? R.drawable.shape_red_bg : R.drawable.shape_ok_btn_bg);
        } else if (v.getId() == R.id.get_code) {
            // The countdown starts before the request and runs regardless of whether the request
            // succeeds.
            startWaitThread();
            queryCode();
        }
    }

    private void queryCode() {
        // Passes "86" as the country code, and the phone number comes from the first step's extra.
        SMSSDK.getVerificationCode("86", findString("phone"));
    }

    private void checkCode() {
        String code = mCodeText.getText().toString();
        if (StringTools.isEmpty(code)) {
            showToast(R.string.sms_input_hint);
        } else {
            // The result arrives in afterEvent, and on success handler calls doNextStep.
            SMSSDK.submitVerificationCode("86", findString("phone"), code);
        }
    }

    /**
     * Runs only after SMSSDK has confirmed the code, and picks its request by type.
     */
    private void doNextStep() {
        String code = mCodeText.getText().toString();
        String pwd = mPwdText.getText().toString();
        String pwdAgain = mPwdAgain.getText().toString();
        if (type == 1) {
            if (StringTools.isEmpty(pwd)) {
                showToast(R.string.pwd_input_hint);
            } else if (StringTools.isEmpty(pwdAgain)) {
                showToast(R.string.pwd_input_again__hint);
            } else if (!StringTools.isPassword(pwd)) {
                showToast("密码格式错误!");
            } else if (!pwd.equals(pwdAgain)) {
                showToast("两次密码不同,请检查");
            } else if (!check) {
                showToast("需阅读并同意服务协议才可使用");
            } else {
                map.clear();
                JsonParamter paramter = new JsonParamter();
                paramter.setRequestType(HttpType.USER_REGISTE);
                UserInfo userInfo = new UserInfo();
                userInfo.setUserNo(findString("userNo"));
                // The typed password is never sent directly. It goes through MD5.getMD5 and then
                // Utils.KL.
                userInfo.setPassword(Utils.KL(MD5.getMD5(pwd)));
                userInfo.setRegisteTime(System.currentTimeMillis());
                userInfo.setUserPhone(findString("phone"));
                paramter.setRequestParamter(userInfo);
                NetApi.getInstance().executeJsonRequest(HttpHelper.BUSINESS.REQUEST_REGISTE, paramter, null, new NetApi.ResponseResult<UserInfo>() {
                    @Override
                    public void onResponse(ResponseJson<UserInfo> userInfoResponseJson, ResponseListJson<UserInfo> userInfoResponseListJson, String... messages) {
                        // Tells RegisteFirstActivity to close as well, then closes this screen.
                        sendBroadcast(new Intent("registe_success"));
                        showToast("注册成功");
                        back();
                    }
                });
            }
        } else if (type == 2 || type == 4) {
            if (StringTools.isEmpty(pwd)) {
                showToast(R.string.pwd_input_hint);
            } else if (StringTools.isEmpty(pwdAgain)) {
                showToast(R.string.pwd_input_again__hint);
            } else if (!StringTools.isPassword(pwd)) {
                showToast("密码格式错误!");
            } else if (!pwd.equals(pwdAgain)) {
                showToast("两次密码不同,请检查");
            } else {
                map.clear();
                JsonParamter paramter = new JsonParamter();
                paramter.setRequestType(HttpType.UPDATE_USER_PWD);
                UserInfo userInfo = new UserInfo();
                userInfo.setPassword(Utils.KL(MD5.getMD5(pwd)));
                userInfo.setUserPhone(findString("phone"));
                paramter.setRequestParamter(userInfo);
                NetApi.getInstance().executeJsonRequest(HttpHelper.BUSINESS.REQUEST_UPDATE_PWD, paramter, null, new NetApi.ResponseResult<UserInfo>() {
                    @Override
                    public void onResponse(ResponseJson<UserInfo> userInfoResponseJson, ResponseListJson<UserInfo> userInfoResponseListJson, String... messages) {
                        sendBroadcast(new Intent("registe_success"));
                        back();
                    }
                });
            }
        } else {
            map.clear();
            JsonParamter paramter = new JsonParamter();
            paramter.setRequestType(HttpType.UPDATE_USER_INFO);
            UserInfo userInfo = new UserInfo();
            // configUser runs first, so the phone set on the next line overrides any phone it may
            // have filled in.
            configUser(userInfo);
            userInfo.setUserPhone(findString("phone"));
            paramter.setRequestParamter(userInfo);
            NetApi.getInstance().executeJsonRequest(HttpHelper.BUSINESS.REQUEST_UPDATE_INFO, paramter, null, new NetApi.ResponseResult<UserInfo>() {
                @Override
                public void onResponse(ResponseJson<UserInfo> userInfoResponseJson, ResponseListJson<UserInfo> userInfoResponseListJson, String... messages) {
                    showToast("绑定成功");
                    Intent intent = new Intent("registe_success");
                    // This broadcast also carries the typed SMS code under "code".
                    intent.putExtra("code", code);
                    sendBroadcast(intent);
                    // The locally stored phone number is updated only after the server reports
                    // success.
                    mPresenceManager.putString(HttpHelper.ACTION.KEY_USER_PHONE, findString("phone"));
                    back();
                }

            });
        }
    }

    /**
     * 开启倒计时
     */
    private void startWaitThread() {
        // A tap during a running countdown does not start a second thread.
        if (wait == null) {
            mGetCodeTextView.setClickable(false);
            final long enter = System.currentTimeMillis();
            wait = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sends 60, 59, … once a second until 60 seconds have passed or mStart turns
                    // false, usually about 60 ticks.
                    int count = 60;
                    while (mStart && (System.currentTimeMillis() - enter) < WAITTIME) {
                        handler.obtainMessage(MSG_WAIT, count--, 0).sendToTarget();
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared before the final -1 message so the re-enabled button can start a new
                    // countdown.
                    wait = null;
                    handler.obtainMessage(MSG_WAIT, -1, 0).sendToTarget();
                }
            });
            wait.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the countdown loop within one sleep interval of about a second.
        mStart = false;
        unregisterReceiver(receiver);
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

}
