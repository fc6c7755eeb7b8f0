/*
 * Base for the main screen's pages: it keeps the hosting BaseActivity from onAttach and forwards
 * toasts, colours, dimensions and emoji decoding to it. It supplies empty click and title
 * callbacks and builds its root view once through InjectCore. Each page may also hold the bottom
 * tab bar it belongs to, set by whoever creates it.
 */
package com.zalrelio.watercardhelper.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrelio.watercardhelper.activity.BaseActivity;
import com.zalrelio.watercardhelper.view.TabBottomLayout;

import java.text.DecimalFormat;

import org.alralix.inject.InjectCore;
import org.alralix.listener.ITitleClickListener;

/**
 * 主界面各页的基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, ITitleClickListener {
    protected BaseActivity mActivity;
    /**
     * Formats with exactly two decimals: 5 as "5.00" and 3.456 as "3.46".
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("0.00");
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private TabBottomLayout mTabBottomLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseActivity, and any other host throws
        // ClassCastException here. The forwarding helpers use mActivity, so they work only after
        // attach.
        mActivity = (BaseActivity) context;
    }

    /**
     * 首次调用时按 @InjectLayout 加载布局并注入控件, 之后返回同一个布局
     */
    protected View setRootView(View current) {
        return current != null ? current : InjectCore.injectObject(this, getActivity(), true);
    }

    /** 刷新本页 */
    public void onRefreshView() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClickLeftView() {
    }

    @Override
    public void onClickRightView() {
    }

    @Override
    public void onClickOtherView() {
    }

    public void showToast(String text) {
        mActivity.showToast(text);
    }

    public int getAppColor(int resId) {
        return mActivity.getAppColor(resId);
    }

    public int getPixel(int resId) {
        return mActivity.getPixel(resId);
    }

    public String decodeEmoji(String text) {
        return mActivity.decodeEmoji(text);
    }

    public int dp2px(Context context, int dp) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel: 5 dp at density
        // 1.5 gives 7.5 + 0.5 = 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setmTabBottomLayout(TabBottomLayout mTabBottomLayout) {
        this.mTabBottomLayout = mTabBottomLayout;
    }

    public TabBottomLayout getmTabBottomLayout() {
        return mTabBottomLayout;
    }
}
