/*
 * A title bar view built from XML: the constructor inflates view_title_bar into itself, paints the
 * main colour and finds the left, title and right text views. All three report clicks to this
 * view, which forwards them to one ITitleClickListener. Screens set the text and colour and choose
 * which side buttons show.
 */
package com.zalrelio.watercardhelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

import org.alralix.listener.ITitleClickListener;

/**
 * 标题栏: 左侧返回按钮, 居中标题, 右侧文字按钮.
 */
public class AppTitleLayout extends RelativeLayout implements View.OnClickListener {

    private TextView mLeftView;
    private TextView mTitleView;
    private TextView mRightView;
    private ITitleClickListener mListener;

    /**
     * Only the two-argument constructor exists, so the view can be created from layout XML but not
     * with a context alone.
     */
    public AppTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate with this as the root attaches the layout's views directly under this
        // RelativeLayout, and the findViewById calls below depend on that.
        inflate(context, R.layout.view_title_bar, this);
        setBackgroundColor(getResources().getColor(R.color.main_color));
        mLeftView = findViewById(R.id.title_left);
        mTitleView = findViewById(R.id.title_text);
        mRightView = findViewById(R.id.title_right);
        mLeftView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    public void setTitleText(String text) {
        mTitleView.setText(text);
    }

    public void setTitleText(int resId) {
        mTitleView.setText(resId);
    }

    /**
     * @param colorResId 颜色资源id, 如 R.color.white
     */
    public void setTitleTextColor(int colorResId) {
        // Takes a colour resource id and resolves it, so passing an already resolved colour int
        // would be looked up as a resource id.
        mTitleView.setTextColor(getResources().getColor(colorResId));
    }

    public void enableLeftButton() {
        mLeftView.setVisibility(View.VISIBLE);
    }

    public void disableLeftButton() {
        mLeftView.setVisibility(View.GONE);
    }

    /**
     * 显示右侧文字按钮.
     */
    public void enableRightButtonText(String text) {
        mRightView.setText(text);
        mRightView.setVisibility(View.VISIBLE);
    }

    public void setRightButtonPadding(int left, int top, int right, int bottom) {
        mRightView.setPadding(left, top, right, bottom);
    }

    /**
     * 左按钮调用 onClickLeftView, 右按钮 onClickRightView, 标题 onClickOtherView.
     */
    public void setTitleClickListener(ITitleClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are ignored.
        if (mListener == null) {
            return;
        }
        // Views are compared by identity, and any click that is not on the left or right view goes
        // to onClickOtherView.
        if (v == mLeftView) {
            mListener.onClickLeftView();
        } else if (v == mRightView) {
            mListener.onClickRightView();
        } else {
            mListener.onClickOtherView();
        }
    }
}
