/*
 * Holds the views of one recharge record row from item_record_recharge. Each public field
 * receives, through @InjectView, the view with its id: time, amount, card, method, status and the
 * row container.
 */
package com.zalrelio.watercardhelper.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;

/**
 * 充值记录列表项的视图Holder
 */
@InjectLayout(layout = R.layout.item_record_recharge)
public class RechargeHolder {
    @InjectView(id = R.id.item_time)
    public TextView time;
    @InjectView(id = R.id.item_money)
    public TextView money;
    @InjectView(id = R.id.item_card)
    public TextView card;
    @InjectView(id = R.id.item_method)
    public TextView method;
    @InjectView(id = R.id.item_status)
    public TextView status;
    @InjectView(id = R.id.layout)
    public LinearLayout layout;

}
