/*
 * Changes the password of an account identified by its stored phone number. If no phone is stored,
 * both loading the title bar and tapping the button open RegisteFirstActivity with type 3 and pass
 * on the incoming bind_type. A "registe_success" broadcast later closes this screen through
 * mReceiver. With a phone present, doNextStep checks the three fields, compares the MD5 of the old
 * password against the stored hash and sends the new one. The stored hash is replaced once a
 * response comes back.
 */
package com.zalrelio.watercardhelper.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * 修改密码界面
 */
@InjectLayout(layout = R.layout.activity_reset_pwd)
public class ResetPwdActivity extends BaseActivity {

    @InjectView(id = R.id.next_step_btn, onClick = "this")
    private Button mNextStepButton;

    @InjectView(id = R.id.original_pwd)
    private EditText mOriginalPwdText;

    @InjectView(id = R.id.new_pwd)
    private EditText mPwdText;

    @InjectView(id = R.id.new_pwd_again)
    private EditText mPwdAgain;

    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;

    @Override
    protected void setClickListener() {
        super.setClickListener();
        // This registration must stay paired with the unregisterReceiver call in onDestroy, since
        // unregistering a receiver that was never registered throws.
        registerReceiver(mReceiver,new IntentFilter("registe_success"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("registe_success")){
                back();
            }
        }
    };

    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();
        mTitleLayout.setTitleText(R.string.change_pwd);
        mTitleLayout.enableLeftButton();
        mTitleLayout.setTitleClickListener(this);
        // The null default makes a missing phone key trigger the redirect, and this activity stays
        // open underneath it.
        String phone=mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_PHONE,null);
        if(phone==null){
            Intent intent=new Intent(mContext,RegisteFirstActivity.class);
            intent.putExtra("type",3);
            intent.putExtra("bind_type",findInteger("bind_type",0));
            startActivityWithAnim(mActivity,intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.next_step_btn:
                String phone=mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_PHONE,null);
                // The check runs again on tap because the user may come back from the redirect
                // without a phone having been saved.
                if(phone==null) {
                    Intent intent=new Intent(mContext,RegisteFirstActivity.class);
                    intent.putExtra("type",3);
                    intent.putExtra("bind_type",findInteger("bind_type",0));
                    startActivityWithAnim(mActivity,intent);
                }else{
                    doNextStep();
                }
                break;
        }
    }

    private void doNextStep(){
        String original=mOriginalPwdText.getText().toString();
        String pwd=mPwdText.getText().toString();
        String pwdAgain=mPwdAgain.getText().toString();
        // Checks run in order and stop at the first failure, each with its own toast: the three
        // empty-field checks, then the MD5 of the old password against KEY_USER_PWD, then
        // StringTools.isPassword on the new password, then equality of the two new entries.
        if(StringTools.isEmpty(original))
            showToast(R.string.pwd_original_input);
        else if(StringTools.isEmpty(pwd))
            showToast(R.string.pwd_new_input);
        else if(StringTools.isEmpty(pwdAgain))
            showToast(R.string.pwd_new_input_again);
        else if(!(MD5.getMD5(original)).equals(mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_PWD)))
            showToast("原密码错误!");
        else if(!StringTools.isPassword(pwd))
            showToast("密码格式错误!");
        else if(!pwd.equals(pwdAgain))
            showToast("两次密码不同,请检查");
        else{
            map.clear();
            JsonParamter jsonParamter=new JsonParamter();
            jsonParamter.setRequestType(HttpType.UPDATE_USER_PWD);
            UserInfo user=new UserInfo();
            // The server receives Utils.KL applied to the MD5 hash, while only the plain MD5 is
            // kept locally on success, which is what the old-password comparison expects next
            // time.
            user.setPassword(Utils.KL(MD5.getMD5(pwd)));
            // The stored phone is the only account identifier sent with the new password.
            user.setUserPhone(mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_PHONE));
            jsonParamter.setRequestParamter(user);
            NetApi.getInstance().executeJsonRequest(HttpHelper.BUSINESS.REQUEST_UPDATE_PWD, jsonParamter, null, new NetApi.ResponseResult<UserInfo>() {
                @Override
                public void onResponse(ResponseJson<UserInfo> responseJson, ResponseListJson<UserInfo> responseListJson, String... args) {
                    mPresenceManager.putString(HttpHelper.ACTION.KEY_USER_PWD, MD5.getMD5(pwd));
                    back();
                }
            });
        }
    }
}
