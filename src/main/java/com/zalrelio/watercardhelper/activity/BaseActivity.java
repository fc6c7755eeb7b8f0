/*
 * Adds what this app's screens share on top of AppBaseActivity: a parameter map and NetApi for
 * requests, Gson, the image loader, and empty click and title-bar callbacks. It also has a login
 * check that redirects to LoginActivity and a way to fill a UserInfo from saved values.
 * encodeEmoji and decodeEmoji convert characters outside the basic plane to and from &#x…; text.
 */
package com.zalrelio.watercardhelper.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrelio.watercardhelper.bean.UserInfo;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.http.NetApi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alralix.listener.ITitleClickListener;

/**
 * 本应用界面的基类: 请求参数, 网络接口, 登录状态, 表情的编码
 */
public abstract class BaseActivity extends AppBaseActivity implements View.OnClickListener, ITitleClickListener {
    /**
     * Matches only lowercase hex digits, which is what Integer.toHexString in encodeEmoji
     * produces.
     */
    private static final Pattern EMOJI_CODE = Pattern.compile("&#x([0-9a-f]+);");

    /**
     * One map per screen, reused across requests; nothing here clears it between calls.
     */
    protected Map<String, Object> map = new HashMap<>();
    protected NetApi mApi = NetApi.getInstance();
    protected Gson gson = new Gson();
    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClickLeftView() {
        // The title bar's left button closes the screen through back().
        back();
    }

    @Override
    public void onClickRightView() {
    }

    @Override
    public void onClickOtherView() {
    }

    /**
     * 是否已登录; 未登录时打开登录界面
     */
    protected boolean isLogin() {
        // A non-empty saved token counts as logged in.
        if (!mPresenceManager.getString("furniture_key_token").equals("")) {
            return true;
        }
        // Otherwise it opens LoginActivity and returns false, so the caller can stop its action.
        startActivityWithAnim(this, new Intent(this, LoginActivity.class));
        return false;
    }

    /**
     * 用保存的用户编号和手机号填写请求的用户
     */
    protected void configUser(UserInfo userInfo) {
        userInfo.setUserNo(mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_NO));
        userInfo.setUserPhone(mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_PHONE));
    }

    /** 光标移到末尾 */
    protected void selectLast(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /**
     * 表情(基本平面以外的字符)写成 &#x…; 以便保存
     */
    protected String encodeEmoji(String text) {
        StringBuilder builder = new StringBuilder();
        // Walks by code point, not by char, so a surrogate pair is read as one character: U+1F600
        // becomes "&#x1f600;" and i advances by 2.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(codePoint)) {
                builder.append("&#x").append(Integer.toHexString(codePoint)).append(';');
            } else {
                // Basic-plane characters are copied unchanged, and so are unpaired surrogates,
                // which codePointAt returns as themselves.
                builder.append((char) codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /** encodeEmoji 的还原 */
    public String decodeEmoji(String text) {
        Matcher matcher = EMOJI_CODE.matcher(text);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            // A hex group too large for an int makes parseInt throw, and a value that is not a
            // valid code point makes toChars throw.
            matcher.appendReplacement(buffer, new String(Character.toChars(Integer.parseInt(matcher.group(1), 16))));
        }
        return matcher.appendTail(buffer).toString();
    }
}
