/*
 * Edits a single profile field: the nickname when type is 0, or the water card number when type is
 * 1. type is read from "reset_type" in onProcessData and then checked by loadTitleBar, onClick and
 * the request callback. loadTitleBar shapes the screen for that field and fills it in from
 * mPresenceManager. The save button rejects empty text, emoji-encodes the rest and sends an update
 * request. When the response arrives, the encoded value is stored locally and handed back to the
 * caller under "data" with RESULT_OK before the screen closes.
 */
package com.zalrelio.watercardhelper.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.bean.HttpType;
import com.zalrelio.watercardhelper.bean.JsonParamter;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;
import com.zalrelio.watercardhelper.bean.UserInfo;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.http.NetApi;
import com.zalrelio.watercardhelper.view.AppTitleLayout;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.tools.StringTools;

/**
 * 修改个人信息:修改昵称/绑定水卡号
 */
@InjectLayout(layout = R.layout.activity_reset_info)
public class ResetInfoActivity extends BaseActivity implements TextWatcher{

    @InjectView(id = R.id.nick)
    private EditText mNickEditText;

    @InjectView(id = R.id.save, onClick = "this")
    private Button mSaveButton;

    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;

    @InjectView(id = R.id.hint_text)
    private TextView mHint;

    /**
     * Any value other than 0 or 1 leaves the title and prefill unchanged, shows no toast for empty
     * input and sends the update with neither field set.
     */
    private int type;//0:修改昵称 1绑定水卡

    @Override
    protected void onProcessData() {
        super.onProcessData();
        // A missing "reset_type" falls back to 0, so the screen opens in nickname mode by default.
        type=findInteger("reset_type",0);
    }

    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();
        if(type==0){
            mTitleLayout.setTitleText(R.string.reset_nick);
            // The stored nickname is kept emoji-encoded, so it is decoded here for display and
            // encoded again on save, which keeps the stored form the same both ways.
            mNickEditText.setText(decodeEmoji(mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_NICK)));
        }
        else if(type==1){
            mHint.setVisibility(View.VISIBLE);
            mTitleLayout.setTitleText("绑定水卡");
            mNickEditText.setHint("您的水卡号");
            // The phone input type brings up a numeric keypad for the card number.
            mNickEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            mNickEditText.setText(decodeEmoji(mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_CARD)));
        }
        mTitleLayout.enableLeftButton();
        mTitleLayout.setTitleClickListener(this);

        selectLast(mNickEditText);
        mNickEditText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.save:
                String s=mNickEditText.getText().toString();
                // Text that StringTools.isEmpty rejects gets a toast for the current mode and
                // nothing is sent; any other text is passed through encodeEmoji and then sent.
                if(StringTools.isEmpty(s)){
                    if(type==0)
                    showToast("昵称不能为空!");
                    else if(type==1)
                        showToast("水卡卡号不能为空!");
                }
                else
                    resetInfo(encodeEmoji(s));
                break;
        }
    }
    private void setEmojiToTextView(){
        getEmojiStringByUnicode(0x1F602);
    }
    private String getEmojiStringByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void resetInfo(final String s){
        map.clear();
        JsonParamter jsonParamter=new JsonParamter();
        jsonParamter.setRequestType(HttpType.UPDATE_USER_INFO);
        UserInfo user=new UserInfo();
        // configUser fills the new UserInfo first, and only the field for the current type is set
        // after it, so that field carries the edited value.
        configUser(user);
        if(type==0)
        user.setUserNick(s);
        else if(type==1){
            user.setWaterCardNo(s);
        }
        jsonParamter.setRequestParamter(user);
        NetApi.getInstance().executeJsonRequest(HttpHelper.BUSINESS.REQUEST_UPDATE_INFO, jsonParamter, null, new NetApi.ResponseResult<UserInfo>() {
            @Override
            public void onResponse(ResponseJson<UserInfo> responseJson, ResponseListJson<UserInfo> responseListJson, String... args) {
                // s is the encoded text, so the local copy matches the form that loadTitleBar
                // decodes on the next visit; the caller also receives this encoded form.
                if(type==0)
                mPresenceManager.putString(HttpHelper.ACTION.KEY_USER_NICK,s);
                else if(type==1)
                    mPresenceManager.putString(HttpHelper.ACTION.KEY_USER_CARD,s);
                Intent i=new Intent();
                i.putExtra("data",s);
                setResult(Activity.RESULT_OK,i);
                back();
            }
        });
    }
}
