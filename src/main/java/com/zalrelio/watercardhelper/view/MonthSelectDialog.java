/*
 * A dialog for picking a year and a month: a WheelView lists years from FIRST_YEAR to the current
 * year, and a RadioGroup built in code holds the twelve months. The initial year and month come
 * from the constructor. Confirm passes the chosen pair to the listener, and both buttons close the
 * dialog. Months are 0-based outside the dialog and radio ids 1..12 inside it.
 */
package com.zalrelio.watercardhelper.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalrelio.watercardhelper.R;

import java.util.Calendar;

import org.alralix.listener.WheelAdapter;
import org.alralix.view.WheelView;

/**
 * 选择年月: 滚轮选年份(2017 至今年), 单选组选月份.
 */
public class MonthSelectDialog extends Dialog implements View.OnClickListener {

    private static final int FIRST_YEAR = 2017;

    private WheelView mYearWheel;
    private RadioGroup mMonthGroup;
    private MonthSelectDialogListener mListener;

    /**
     * @param year  初始年份
     * @param month 初始月份 0..11
     */
    public MonthSelectDialog(Context context, int themeResId, int year, int month) {
        super(context, themeResId);
        setContentView(R.layout.dialog_month_select);
        // One entry per year from FIRST_YEAR through the current year: when the current year is
        // FIRST_YEAR + 2, count is 3. Math.max keeps at least one entry if the device clock is
        // before FIRST_YEAR.
        final int count = Math.max(1, Calendar.getInstance().get(Calendar.YEAR) - FIRST_YEAR + 1);
        mYearWheel = findViewById(R.id.month_year_wheel);
        mYearWheel.setAdapter(new WheelAdapter() {
            @Override
            public String getItem(int index) {
                // Index 0 is FIRST_YEAR, so the wheel index and the year differ by FIRST_YEAR
                // here, in setCurrentItem and in onClick.
                return (FIRST_YEAR + index) + "年";
            }

            @Override
            public int getItemsCount() {
                return count;
            }

            @Override
            public int getMaximumLength() {
                // Longest label in characters: four digits plus the 年 suffix.
                return 5;
            }
        });
        mYearWheel.setVisibleItems(3);
        mYearWheel.setCurrentItem(year - FIRST_YEAR);
        mMonthGroup = findViewById(R.id.month_group);
        // 按钮 id 为月份 1..12
        for (int i = 1; i <= 12; i++) {
            RadioButton button = new RadioButton(context);
            // Using the month number as the view id lets check and getCheckedRadioButtonId convert
            // between id and month by adding or subtracting 1.
            button.setId(i);
            button.setText(i + "月");
            mMonthGroup.addView(button);
        }
        // Month 0 checks button 1, and month 11 checks button 12.
        mMonthGroup.check(month + 1);
        findViewById(R.id.month_cancel).setOnClickListener(this);
        findViewById(R.id.month_confirm).setOnClickListener(this);
    }

    public void setMonthSelectDialogListener(MonthSelectDialogListener listener) {
        mListener = listener;
    }

    /**
     * 确定时以 (年份, 月份 0..11) 回调监听; 两个按钮都关闭对话框.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.month_confirm) {
            // The listener must be set before Confirm is pressed, because it is called without a
            // null check.
            mListener.onMonthSelected(FIRST_YEAR + mYearWheel.getCurrentItem(),
                    mMonthGroup.getCheckedRadioButtonId() - 1);
        }
        dismiss();
    }

    public interface MonthSelectDialogListener {
        void onMonthSelected(int year, int checkedId);
    }
}
