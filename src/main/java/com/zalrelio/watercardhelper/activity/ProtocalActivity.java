/*
 * Shows the service agreement screen with a title bar whose left button uses this activity's click
 * handling. It reads a "help" boolean extra, false when absent, before the title bar is built.
 */
package com.zalrelio.watercardhelper.activity;

import android.widget.TextView;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.view.AppTitleLayout;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;

@InjectLayout(layout = R.layout.activity_protocal)
public class ProtocalActivity extends BaseActivity {
    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;
    @InjectView(id = R.id.protocal_help)
    private TextView mHelp;
    private boolean help;

    @Override
    protected void onProcessData() {
        super.onProcessData();
        help = findBoolean("help", false);
    }

    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();
        mTitleLayout.setTitleText("服务协议");
        mTitleLayout.enableLeftButton();
        mTitleLayout.setTitleClickListener(this);
    }
}
