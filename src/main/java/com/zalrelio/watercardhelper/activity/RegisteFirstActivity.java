/*
 * First step of a phone-number flow whose mode comes from the "type" extra: 1, 2 or 3, each with
 * its own title. The user enters a phone number and must retype a four-character code that the
 * activity generates and shows locally. For types 1 and 2 the server is then asked whether the
 * number is already used, and the answer decides whether to continue. Continuing opens
 * RegisterSecondActivity with the phone, type, user number and bind_type. A "registe_success"
 * broadcast, sent by the second step, closes this screen.
 */
package com.zalrelio.watercardhelper.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.bean.HttpType;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.http.NetApi;
import com.zalrelio.watercardhelper.view.AppTitleLayout;

import java.util.Random;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.tools.StringTools;

@InjectLayout(layout = R.layout.activity_registe_first)
public class RegisteFirstActivity extends BaseActivity {

    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;
    @InjectView(id = R.id.registe_phone)
    private EditText mAccountText;
    @InjectView(id = R.id.registe_no)
    private EditText mNoText;
    @InjectView(id = R.id.registe_image_code)
    private EditText mCodeEditText;
    @InjectView(id = R.id.image_code_text, onClick = "this")
    private TextView mCodeTextView;
    @InjectView(id = R.id.registe_second_btn, onClick = "this")
    private Button mNextBtn;
    /**
     * Read from the "type" extra in loadTitleBar with a default of 1. onNextStep and switchPage
     * rely on it being set by then.
     */
    private int type;

    @Override
    protected void setClickListener() {
        super.setClickListener();
        // The receiver is registered here and unregistered in onDestroy, so both callbacks must
        // run for the pairing to hold.
        registerReceiver(mReceiver, new IntentFilter("registe_success"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();
        mTitleLayout.enableLeftButton();
        mTitleLayout.setTitleClickListener(this);
        type = findInteger("type", 1);
        String title = "";
        if (type == 1) {
            title = getStringById(R.string.register_phone);
        } else if (type == 2) {
            title = "验证手机号";
        } else if (type == 3) {
            // Only type 3 looks at "reset_bind", which picks between the change-binding title and
            // the bind-phone title.
            boolean flag = findBoolean("reset_bind", false);
            if (flag) {
                title = "更换绑定手机";
            } else {
                title = getStringById(R.string.bind_phone);
            }
        }
        mTitleLayout.setTitleText(title);
    }

    @Override
    protected void configView() {
        super.configView();
        // Seeds the code shown on first display. Tapping the code view replaces it.
        mCodeTextView.setText(getStringRandom(4));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.image_code_text) {
            //图形验证码生成
            mCodeTextView.setText(getStringRandom(4));
        } else if (v.getId() == R.id.registe_second_btn) {
            onNextStep();
        }
    }

    private void onNextStep() {

        String phone = mAccountText.getText().toString();
        String code = mCodeEditText.getText().toString();
        if (StringTools.isEmpty(phone)) {
            showToast("手机号不能为空!");
        } else if (!StringTools.isPhone(phone)) {
            showToast("手机号格式不正确!");
        } else if (StringTools.isEmpty(code)) {
            showToast("图形验证码不能为空!");
        } else if (!code.equalsIgnoreCase(mCodeTextView.getText().toString())) {
            showToast("图形验证码错误!");
        } else {

            // Type 3 skips the server check and goes straight to the next step.
            if (type != 3) {
                map.clear();
                map.put("phone", phone);
                map.put("requestType", HttpType.CHECK_PHONE);
                mApi.executeFormRequest(HttpHelper.BUSINESS.REQUEST_CHECK_PHONE, map, new NetApi.ResponseResult() {
                    @Override
                    public void onResponse(ResponseJson responseJson, ResponseListJson responseListJson, String... messages) {
                        // Forwards the server status to onStatus so that both callbacks share one
                        // decision.
                        onStatus(responseJson.getStatus(), responseJson.getInfo());
                    }

                    @Override
                    public void onStatus(int status, String... messages) {
                        // Type 2 needs an account that already exists, so a free number (status 0)
                        // is rejected for it. Type 1 needs a free number, so a used one (status 1)
                        // is rejected. Every other combination continues, and any other status
                        // does nothing.
                        if (status == 0) {  //1已经被用户使用
                            if (type == 2) {
                                showToast("该手机号尚未注册");
                            } else {
                                switchPage(phone);
                            }
                        } else if (status == 1) {
                            if (type == 1) {
                                showToast("手机已被使用");
                            } else {
                                switchPage(phone);
                            }
                        }
                    }
                }, null);
            } else {
                switchPage(phone);
            }

        }
    }

    private void switchPage(String phone) {
        Intent intent = new Intent(mContext, RegisterSecondActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        // Sent as typed, which may be an empty string.
        intent.putExtra("userNo", mNoText.getText().toString());
        // bind_type is passed through from this activity's own extras, with a default of 1.
        intent.putExtra("bind_type", findInteger("bind_type", 1));
        startActivityWithAnim(mActivity, intent);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "registe_success" action closes this screen.
            if (intent.getAction().equals("registe_success")) {
                back();
            }
        }
    };

    /**
     * Builds a random string of the given length. For each position a coin flip picks a letter or
     * a digit. Letters get a second flip between the ASCII bases 65 ('A') and 97 ('a'), plus an
     * offset of 0 to 25. For example, length 4 might give "a7Bq". A length of 0 returns an empty
     * string.
     */
    public String getStringRandom(int length) {

        String val = "";
        Random random = new Random();

        //参数length，表示生成几位随机数
        for (int i = 0; i < length; i++) {

            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            //输出字母还是数字
            if ("char".equalsIgnoreCase(charOrNum)) {
                //输出是大写字母还是小写字母
                int letterBase = random.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (random.nextInt(26) + letterBase);
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }
}
