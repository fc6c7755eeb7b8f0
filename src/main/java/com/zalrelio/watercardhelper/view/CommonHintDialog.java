/*
 * A two-button confirmation dialog using the Dialog style and the dialog_common_hint layout.
 * Setters return the dialog, so text, colours and section visibility can be chained before show.
 * Each button click is reported to the listener with a flag, and the listener's return value
 * decides whether the dialog closes, so it can stay open, for example after failed input.
 */
package com.zalrelio.watercardhelper.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

/**
 * 通用提示框: 标题, 提示, 内容, 第二行内容, 左右两个按钮.
 */
public class CommonHintDialog extends Dialog implements View.OnClickListener {

    private TextView mContentView;
    private TextView mNextContentView;
    /**
     * Must be non-null: onClick calls it without a check.
     */
    private OnClickHintDialogListener mListener;

    public CommonHintDialog(Context context, OnClickHintDialogListener listener) {
        super(context, R.style.Dialog);
        mListener = listener;
        setContentView(R.layout.dialog_common_hint);
        mContentView = findViewById(R.id.dialog_content);
        mNextContentView = findViewById(R.id.dialog_next_content);
        findViewById(R.id.dialog_left).setOnClickListener(this);
        findViewById(R.id.dialog_right).setOnClickListener(this);
    }

    public CommonHintDialog setContent(String content) {
        mContentView.setText(content);
        return this;
    }

    /**
     * 设置并显示第二行内容.
     */
    public CommonHintDialog setNextContentText(String text) {
        mNextContentView.setText(text);
        mNextContentView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Takes a resolved colour int, unlike AppTitleLayout.setTitleTextColor, which takes a resource
     * id.
     */
    public CommonHintDialog setContentColor(int color) {
        mContentView.setTextColor(color);
        return this;
    }

    /**
     * The buttons are looked up on each call instead of being kept in fields.
     */
    public CommonHintDialog setLeftText(String text) {
        ((TextView) findViewById(R.id.dialog_left)).setText(text);
        return this;
    }

    public CommonHintDialog setRightText(String text) {
        ((TextView) findViewById(R.id.dialog_right)).setText(text);
        return this;
    }

    public CommonHintDialog setTitleVisibility(int visibility) {
        findViewById(R.id.dialog_title).setVisibility(visibility);
        return this;
    }

    public CommonHintDialog setNoticeVisibility(int visibility) {
        findViewById(R.id.dialog_notice).setVisibility(visibility);
        return this;
    }

    /**
     * 设置提示框宽度(px).
     */
    public void setLayoutWidth(int width) {
        // Changes the width on the layout's existing LayoutParams object.
        findViewById(R.id.dialog_layout).getLayoutParams().width = width;
    }

    /**
     * 左按钮 flag 为 0, 右按钮为 1; 监听返回 true 时关闭提示框.
     */
    @Override
    public void onClick(View v) {
        // Any view other than the left button counts as the right one and gives flag 1.
        if (mListener.onClickItem(v.getId() == R.id.dialog_left ? 0 : 1)) {
            dismiss();
        }
    }

    public interface OnClickHintDialogListener {
        boolean onClickItem(int flag);
    }
}
