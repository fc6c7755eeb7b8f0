/*
 * Shows the company description page with a title bar and a back button; title clicks go to this
 * activity.
 */
package com.zalrelio.watercardhelper.activity;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.view.AppTitleLayout;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;

@InjectLayout(layout = R.layout.activity_company_des)
public class CompanyDesActivity extends BaseActivity {
    
    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;
    
    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();
        mTitleLayout.setTitleText("企业概况");
        mTitleLayout.enableLeftButton();
        mTitleLayout.setTitleClickListener(this);
    }


}
