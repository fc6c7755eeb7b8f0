/*
 * Shows the about page: a title bar with a back button, a version line, and two underlined links.
 * configView sizes the content area to the screen height minus the title bar and tab heights. It
 * also fills in the installed version name. Tapping either link opens ProtocalActivity or
 * CompanyDesActivity.
 */
package com.zalrelio.watercardhelper.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.view.AppTitleLayout;

import org.alralix.config.ModuleConfig;
import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.manager.AppVersionManager;

@InjectLayout(layout = R.layout.activity_about_us)
public class AboutActivity extends BaseActivity {

    @InjectView(id = R.id.about_layout)
    private LinearLayout mLayout;

    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;

    @InjectView(id = R.id.protocal, onClick = "this")
    private TextView mProtocalTextView;
    
    @InjectView(id = R.id.version)
    private TextView mTextView;
    

    @InjectView(id = R.id.company_des, onClick = "this")
    private TextView mDesTextView;
    
    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();
        mTitleLayout.setTitleText("关于我们");
        mTitleLayout.enableLeftButton();
        mTitleLayout.setTitleClickListener(this);
    }

    @Override
    protected void configView() {
        super.configView();
        // The content area gets the screen height minus the title bar height returned by getPixel
        // and the tab height. For example, 1920 - 144 - 150 gives 1626 px.
        mLayout.getLayoutParams().height = ModuleConfig.SCREEN_HEIGHT - getPixel(R.dimen.title_bar_height)
                - ModuleConfig.TAB_HEIGHT;
        // Both TextViews underlined here are the two views that onClick routes to other screens.
        mProtocalTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mDesTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextView.setText("掌上水务  V"+AppVersionManager.getInstance().getAppVersionName(mContext));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base handler runs first, and then only the two link ids are acted on; any other view
        // id falls through unchanged.
        if(v.getId() == R.id.protocal) {
            startActivityWithAnim(mActivity, new Intent(mContext, ProtocalActivity.class));
        } else if (v.getId() == R.id.company_des) {
            startActivityWithAnim(mActivity, new Intent(mContext, CompanyDesActivity.class));
        }
    }

    @Override
    protected void onRequest() {
        super.onRequest();
        
    }
}
