/*
 * Builds one bottom-navigation tab as a vertical LinearLayout with an icon above a caption, where
 * the caption is picked from TITLES by index. setCheck is the single place that switches both the
 * icon resource and the caption colour. The unchecked colour lives in mTextColor, so setTextColor
 * only stores it and then re-applies the current selected state.
 */
package com.zalrelio.watercardhelper.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

/**
 * 底部导航的一个按钮: 图标在上, 文字在下; 选中时换图标和文字颜色.
 */
public class TabBottomLayout extends LinearLayout {

    /** 按索引 0..2 的按钮文字, 与各 Fragment 的标题一致 */
    private static final String[] TITLES = {"主页", "用水", "我的"};

    private ImageView mIcon;
    private TextView mText;
    private int mTextColor;

    /**
     * @param index 按钮索引 0..2
     * @param extra {按钮总数}, 此处不用
     */
    public TabBottomLayout(Context context, int index, int[] extra) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        addView(mIcon);
        mText = new TextView(context);
        // An index outside 0..2 throws ArrayIndexOutOfBoundsException here, before the view is
        // usable.
        mText.setText(TITLES[index]);
        mText.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mText);
        // The TextView's default colour is saved before setCheck(false) runs, because setCheck
        // uses mTextColor as the unchecked colour.
        mTextColor = mText.getCurrentTextColor();
        setCheck(false);
    }

    /**
     * 设置文字与图标的间距(px).
     */
    public void setTextMargin(int margin) {
        ((LayoutParams) mText.getLayoutParams()).topMargin = margin;
    }

    /**
     * 设置文字大小(sp).
     */
    public TabBottomLayout setTextSize(int size) {
        // SP units make the caption follow the user's system font scale.
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    /**
     * 设置未选中时的文字颜色.
     */
    public void setTextColor(int color) {
        mTextColor = color;
        // Re-applying the current state means a checked tab keeps its checked colour, and the new
        // colour shows only once it is unchecked.
        setCheck(isSelected());
    }

    public void setCheck(boolean check) {
        // The selected flag is what setTextColor later reads through isSelected() to restore the
        // same look.
        setSelected(check);
        mIcon.setImageResource(check ? R.mipmap.icon_tab_checked : R.mipmap.icon_tab_normal);
        mText.setTextColor(check ? getResources().getColor(R.color.main_color) : mTextColor);
    }
}
