/*
 * Holds the views of one bill list row: @InjectLayout ties the class to item_bill, and @InjectView
 * gives each public field the view with its id. The fields form a left and a right time/money pair
 * inside the row container.
 */
package com.zalrelio.watercardhelper.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;

/**
 * 账单列表项的视图Holder
 */
@InjectLayout(layout = R.layout.item_bill)
public class BillHolder {
    @InjectView(id = R.id.left_layout)
    public LinearLayout leftLayout;
    @InjectView(id = R.id.left_time)
    public TextView leftTime;
    @InjectView(id = R.id.left_money)
    public TextView leftMoney;
    @InjectView(id = R.id.right_layout)
    public LinearLayout rightLayout;
    @InjectView(id = R.id.right_time)
    public TextView rightTime;
    @InjectView(id = R.id.right_money)
    public TextView rightMoney;
    @InjectView(id = R.id.layout)
    public LinearLayout layout;

}
