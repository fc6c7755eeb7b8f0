/*
 * Holds the views of one consumption record row from item_record_consumption. Each public field is
 * bound by @InjectView to the view with that id: card, amount, time, number and the row container.
 */
package com.zalrelio.watercardhelper.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;

/**
 * 消费记录列表项的视图Holder
 */
@InjectLayout(layout = R.layout.item_record_consumption)
public class UseHolder {
    @InjectView(id = R.id.item_card)
    public TextView card;
    @InjectView(id = R.id.item_money)
    public TextView money;
    @InjectView(id = R.id.item_time)
    public TextView time;
    @InjectView(id = R.id.item_number)
    public TextView number;
    @InjectView(id = R.id.layout)
    public LinearLayout layout;

}
