/*
 * Base for every screen: on creation it registers the activity with AppActivityManager, injects
 * its controls, then runs a fixed chain of overridable hooks, and it unregisters the activity in
 * onDestroy. Subclasses override only the hooks they need, since the rest are empty. It also
 * offers helpers for reading Intent extras, showing toasts, reading resources, and starting or
 * closing screens with a slide animation.
 */
package com.zalrelio.watercardhelper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import org.alralix.config.PresenceManager;
import org.alralix.inject.InjectCore;
import org.alralix.manager.AppActivityManager;

/**
 * 界面基类: 注入控件后依次调用 onProcessData, loadTitleBar, configView, setClickListener, onRequest
 */
public abstract class AppBaseActivity extends FragmentActivity {
    protected Activity mActivity;
    protected Context mContext;
    protected PresenceManager mPresenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity and mContext both hold this, so subclasses and inner classes can refer to the
        // screen without qualifying it.
        mActivity = this;
        mContext = this;
        mPresenceManager = PresenceManager.getInstance();
        // Paired with removeActivity in onDestroy, so the manager holds only screens that have not
        // been destroyed.
        AppActivityManager.getInstance().addActivity(this);
        setAppTheme();
        // Injection runs after setAppTheme and before every other hook, so onProcessData through
        // onRequest can already use the injected fields.
        InjectCore.injectUI(this);
        onProcessData();
        loadTitleBar();
        configView();
        setClickListener();
        onRequest();
    }

    @Override
    protected void onDestroy() {
        // Undoes the addActivity made in onCreate.
        AppActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** 设置主题(在加载布局之前) */
    protected void setAppTheme() {
    }

    /** 读取传入的数据 */
    protected void onProcessData() {
    }

    /** 设置标题栏 */
    protected void loadTitleBar() {
    }

    /** 设置控件 */
    protected void configView() {
    }

    /** 设置监听 */
    protected void setClickListener() {
    }

    /** 请求数据 */
    protected void onRequest() {
    }

    /** 关闭界面 */
    public void back() {
        finish();
        // overridePendingTransition applies to the transition just begun, so it must come right
        // after finish; closing here and opening in startActivityWithAnim use the same pair of
        // animations.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Starts the screen from the given activity, which need not be this one, and applies the slide
     * animation to that activity.
     */
    public void startActivityWithAnim(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * The result comes back to the given activity's onActivityResult with requestCode, not
     * necessarily to this screen.
     */
    public void startActivityWithAnim(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Returns def when the launching Intent has no such int extra.
     */
    protected int findInteger(String key, int def) {
        return getIntent().getIntExtra(key, def);
    }

    /**
     * Returns null when the extra is absent.
     */
    protected String findString(String key) {
        return getIntent().getStringExtra(key);
    }

    protected boolean findBoolean(String key, boolean def) {
        return getIntent().getBooleanExtra(key, def);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves the string resource and delegates to showToast(String).
     */
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    protected String getStringById(int resId) {
        return getString(resId);
    }

    public int getAppColor(int resId) {
        return getResources().getColor(resId);
    }

    public int getPixel(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }
}
