/*
 * A settings row view built from XML: it inflates view_show_item into itself, sets its padding and
 * background, copies the layout's android:text into the label, and makes the whole row clickable.
 * A screen gives each row a flag and a listener with setFlag, so one listener can tell rows apart
 * by flag.
 */
package com.zalrelio.watercardhelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

/**
 * 设置项: 左侧标签(布局中的 android:text), 右侧内容和图标(默认隐藏).
 */
public class ShowItemLayout extends LinearLayout implements View.OnClickListener {

    private TextView mContentView;
    private ImageView mRightIcon;
    private int mFlag;
    private OnClickItemListener mListener;

    public ShowItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_show_item, this);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_normal_size);
        setPadding(padding, 0, padding, 0);
        setBackgroundColor(getResources().getColor(R.color.white));
        // Reads the standard android:text attribute from the XML; if it is absent, getText returns
        // null and the label shows nothing.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.item_label)).setText(a.getText(0));
        // The TypedArray must be recycled after use, so this comes right after the value is read.
        a.recycle();
        mContentView = findViewById(R.id.item_content);
        mRightIcon = findViewById(R.id.item_right_icon);
        // The listener is set on the row itself, so a tap anywhere on it counts.
        setOnClickListener(this);
    }

    public void setContent(String content) {
        mContentView.setText(content);
    }

    public ImageView getmRightIcon() {
        // Gives callers the icon so they can show it or change its image.
        return mRightIcon;
    }

    /**
     * 点击此项时以 flag 回调 listener; listener 为 null 时点击无反应.
     */
    public void setFlag(int flag, OnClickItemListener listener) {
        mFlag = flag;
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClickItem(mFlag);
        }
    }

    public interface OnClickItemListener {
        void onClickItem(int flag);
    }
}
