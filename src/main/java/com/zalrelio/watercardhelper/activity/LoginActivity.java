/*
 * Login screen. Whenever the title bar loads, it wipes the stored token, login role and phone.
 * onLogin checks the input, sends the account with a transformed password hash through the shared
 * map, and on success stores the returned user fields and opens MainActivity. The right title
 * button and the reset link both open RegisteFirstActivity, told apart by a type extra.
 */
package com.zalrelio.watercardhelper.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.bean.HttpType;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;
import com.zalrelio.watercardhelper.bean.UserInfo;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.http.HttpHelper.BUSINESS;
import com.zalrelio.watercardhelper.http.NetApi;
import com.zalrelio.watercardhelper.http.NetApi.ResponseResult;
import com.zalrelio.watercardhelper.util.Utils;
import com.zalrelio.watercardhelper.view.AppTitleLayout;

import org.alralix.config.ModuleConfig;
import org.alralix.image.display.MD5;
import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.tools.StringTools;
import org.alralix.util.AppUtil;

/**
 * 登录界面
 */
@InjectLayout(layout = R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;
    
    @InjectView(id = R.id.login_phone)
    private EditText mAccountText;
    
    @InjectView(id = R.id.login_pwd)
    private EditText mPwdText;
    
    @InjectView(id = R.id.login_btn, onClick = "this")
    private Button mLoginBtn;
    
    @InjectView(id = R.id.reset_pwd, onClick = "this")
    private TextView mResetPwd;
    
    @InjectView(id = R.id.protocal_view, onClick = "this")
    private TextView mProtocalTextView;
    
    @SuppressLint("ResourceAsColor")
    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();
        mTitleLayout.setTitleText(R.string.login);
        mTitleLayout.setTitleTextColor(R.color.white);
        mTitleLayout.disableLeftButton();
        mTitleLayout.enableRightButtonText("注册");
        mTitleLayout.setRightButtonPadding(20, 10, 20, 10);
        mTitleLayout.setTitleClickListener(this);
        // These stored values are reset each time the title bar loads. The role is set to -1 and
        // the token and phone to empty strings.
        mPresenceManager.putString("furniture_key_token", "");
        mPresenceManager.putInt(ModuleConfig.KEY_LOGIN_ROLE, -1);
        mPresenceManager.putString(HttpHelper.ACTION.KEY_USER_PHONE, "");
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.login_btn:
            onLogin();
            break;
            
        case R.id.reset_pwd:
            onResetPwd();
            break;
            
        case R.id.protocal_view:
            startActivityWithAnim(mActivity, new Intent(mContext, ProtocalActivity.class));
            break;
        default:
            break;
        }
    }
    
    /**
     * 点击登录按钮
     */
    private void onLogin() {
        String phone = mAccountText.getText().toString();
        String pwd = mPwdText.getText().toString();
        // Checks run in order: an empty account, then an empty password, then the password format.
        // The first failure shows a toast and stops before any request is built.
        if(StringTools.isEmpty(phone)) {
            showToast("账号不能为空!");
            return;
        }
        if(StringTools.isEmpty(pwd)) {
            showToast("密码不能为空!");
            return;
        }
        if(!StringTools.isPassword(pwd)) {
            showToast("密码格式错误!");
            return;
        }
        // The map is shared with the base class, so it is cleared to drop any keys left from an
        // earlier request.
        map.clear();
        map.put("userAccount", phone);
        // The password is MD5-hashed and then passed through Utils.KL, so the map never holds the
        // typed text.
        map.put("userPassword", Utils.KL(MD5.getMD5(pwd)));
        map.put("appInfo", AppUtil.getInstance().collectBasicInfo());
        map.put("requestType", HttpType.USER_LOGIN);
        NetApi.getInstance().executeFormRequest(BUSINESS.REQUEST_LOGIN, map, new ResponseResult<UserInfo>() {
            
            @Override
            public void onStatus(int status, String... msg) {
                super.onStatus(status, msg);
                // A toast appears only when at least two messages arrive, and then it shows the
                // second one.
                if(msg.length > 1) {
                    LoginActivity.this.showToast(msg[1]);
                }
            }

            @Override
            public void onResponse(ResponseJson<UserInfo> responseJson,
                    ResponseListJson<UserInfo> listJson, String... args) {
                UserInfo userInfo = responseJson.getData();
                mPresenceManager.putString("furniture_key_token", "test_token");
                // Each returned user field is stored under its key, and KEY_USER_NO is later read
                // by BillActivity to build its queries.
                mPresenceManager.putString(HttpHelper.ACTION.KEY_USER_PHONE, userInfo.getUserPhone());
                mPresenceManager.putString(HttpHelper.ACTION.KEY_USER_NO, userInfo.getUserNo());
                mPresenceManager.putString(HttpHelper.ACTION.KEY_USER_PWD, userInfo.getPassword());
                mPresenceManager.putInt(HttpHelper.ACTION.KEY_USER_ID, userInfo.getUserId());
                mPresenceManager.putString(HttpHelper.ACTION.KEY_USER_NICK, userInfo.getUserNick());
                mPresenceManager.putString(HttpHelper.ACTION.KEY_USER_CARD, userInfo.getWaterCardNo());
                // MainActivity starts before back() runs, so the login screen is not left without
                // a next screen.
                startActivityWithAnim(mActivity, new Intent(mActivity, MainActivity.class));
                back();
            }
        }, null);
    }
    
    /**
     * 忘记密码
     */
    private void onResetPwd() {
        registerOrForgetpwd(false);
    }
    
    private void registerOrForgetpwd(boolean register) {
        Intent intent = new Intent(mContext, RegisteFirstActivity.class);
        // The extra tells the two callers apart: 1 comes from the right title button and 2 from
        // the reset link.
        intent.putExtra("type", register ? 1 : 2);
        startActivityWithAnim(mActivity, intent);
    }
    
    @Override
    public void onClickRightView() {
        // The right title button, labelled 注册 in loadTitleBar, opens the registration flow with
        // type 1.
        super.onClickRightView();
        registerOrForgetpwd(true);
    }

    @Override
    protected void configView() {
        super.configView();
    }
}
