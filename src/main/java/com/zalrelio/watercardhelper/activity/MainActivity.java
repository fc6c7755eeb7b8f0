/*
 * Hosts the app's three bottom tabs and switches between their fragments. addButtons builds the
 * fragments and their tab views, adds only the selected fragment, and records the tab bar height.
 * Later tab clicks go through showFragmentByIndex, which hides the current fragment and adds the
 * chosen one the first time it is shown. A broadcast receiver registered in configView and removed
 * in onDestroy rebuilds the tabs after login and refreshes the first fragment after a payment.
 * onResume shows a hint bar while no card is stored for a logged-in user.
 */
package com.zalrelio.watercardhelper.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.fragment.BaseFragment;
import com.zalrelio.watercardhelper.fragment.HomeFragment;
import com.zalrelio.watercardhelper.fragment.SelfCenterFragment;
import com.zalrelio.watercardhelper.fragment.WaterFragment;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.view.TabBottomLayout;

import org.alralix.config.ModuleConfig;
import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;

/**
 * 主界面。
 */
@InjectLayout(layout = R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @InjectView(id = R.id.main_layout)
    private RelativeLayout mainLayout;
    /**
     * 菜单容器
     */
    @InjectView(id = R.id.buttonLayout)
    private LinearLayout mContainer;
    /**
     * onClick = "this" routes its clicks to this activity's onClick, where it opens the card-info
     * screen.
     */
    @InjectView(id = R.id.hint_layout, onClick = "this")
    private LinearLayout hintLayout;
    // 当前Fragment 索引
    private int mCurrentIndex = 0;
    /**
     * Tab the user last tapped; onResume re-shows it so the selection survives leaving and
     * returning to this screen.
     */
    private int mSelectedIndex = 0;
    //再按一次退出程序的错误处理
    private long enterTime;
    /**
     * Index in this array is the tab index stored as each tab view's tag; it is rebuilt from
     * scratch by addButtons.
     */
    private BaseFragment[] fragments;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private int count = 0;
    /**
     * Set to false on the first resume that finds a stored token.
     */
    private boolean first = true;
    /**
     * Login success rebuilds every tab so the fragments are created again after the user logs in;
     * pay_finish refreshes the home fragment.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("furniture_key_login_success")) {
                loadTitleBar();
                addButtons();
            } else if ("pay_finish".equals(intent.getAction())) {
                // Exceptions are swallowed, so a refresh that fails, for example before the
                // fragments are ready, only prints a stack trace.
                try {
                    fragments[0].onRefreshView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * @Discription 充值以后刷新主界面余额
     */
    public void refreshWaterMoney() {
        // Refreshes the second tab's fragment; any exception is printed and ignored.
        try {
            fragments[1].onRefreshView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadTitleBar() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch rather than
        // the one that first created the activity.
        setIntent(intent);
    }

    @Override
    protected void configView() {
        super.configView();
        addButtons();
        IntentFilter filter = new IntentFilter();
        filter.addAction("furniture_key_login_success");
        filter.addAction("pay_finish");
        // Matched by unregisterReceiver in onDestroy; registering here ties the receiver to the
        // activity's lifetime.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Together with the else-if, the rest of the method runs only when a token is stored; with
        // an empty token it returns before touching the hint bar.
        if (first && !(mPresenceManager.getString("furniture_key_token").equals(""))) {
            first = false;
        } else if (mPresenceManager.getString("furniture_key_token").equals("")) {
            return;
        }
        // A null card means the user has not bound a card yet, so the hint bar stays visible until
        // one is saved.
        if (mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_CARD, null) == null) {
            hintLayout.setVisibility(View.VISIBLE);
        } else {
            hintLayout.setVisibility(View.INVISIBLE);
            // Tab 0 is already shown by addButtons, so only a different remembered tab needs
            // switching back.
            if (mSelectedIndex != 0) {
                showFragmentByIndex(mSelectedIndex, false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.hint_layout) {
            Intent intent = new Intent();
            intent.setClass(mContext, ResetInfoActivity.class);
            intent.putExtra("reset_type", 1);
            startActivityWithAnim(mActivity, intent);
        } else {
            // Every click other than the hint bar comes from a tab view, whose tag addButtons set
            // to its Integer index.
            mSelectedIndex = (int) v.getTag();
            showFragmentByIndex(mSelectedIndex, false);
        }
    }

    /**
     * @Discription：加载底部FragmentTabLayout 按钮
     */
    private void addButtons() {
        // Old fragments are removed and new ones added in this same transaction, so the container
        // never holds both sets after the commit.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        mContainer.removeAllViews();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
            fragments = null;
        }

        // Width 0 with weight 1 gives each of the three tabs an equal share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        this.fragments = new BaseFragment[3];
        this.fragments[0] = new HomeFragment().setOwner(this).setMap(map);
        this.fragments[1] = new WaterFragment().setOwner(this).setMap(map);
        // Only the first two fragments receive this activity as owner.
        this.fragments[2] = new SelfCenterFragment().setMap(map);

        for (int i = 0; i < fragments.length; i++) {
            TabBottomLayout mTabBottomLayout = new TabBottomLayout(this, i, new int[]{this.fragments.length});
            mTabBottomLayout.setPadding(0, 15, 0, 10);
            mTabBottomLayout.setTextMargin(5);
            mTabBottomLayout.setTextSize(10).setTextColor(getAppColor(R.color.black));
            mTabBottomLayout.setTag(i);
            mTabBottomLayout.setOnClickListener(this);
            mContainer.addView(mTabBottomLayout, params);
            this.fragments[i].setmTabBottomLayout(mTabBottomLayout);
        }
        // Clears every tab's checked state before marking the current one, because mCurrentIndex
        // survives a rebuild; after a login on tab 2, tab 2 stays selected.
        this.fragments[1].getmTabBottomLayout().setCheck(false);
        this.fragments[2].getmTabBottomLayout().setCheck(false);
        this.fragments[mCurrentIndex].getmTabBottomLayout().setCheck(true);
        // Only the current fragment is added now; the others are added lazily the first time
        // showFragmentByIndex selects them.
        ft.add(R.id.container, this.fragments[mCurrentIndex]);
        // commitAllowingStateLoss lets this run from the broadcast receiver even after the
        // activity state has been saved.
        ft.show(this.fragments[mCurrentIndex]).commitAllowingStateLoss();
        // Measures the tab bar against the screen size and publishes its height in
        // ModuleConfig.TAB_HEIGHT for code that reads it.
        mContainer.measure(ModuleConfig.SCREEN_WIDTH, ModuleConfig.SCREEN_HEIGHT);
        ModuleConfig.TAB_HEIGHT = mContainer.getMeasuredHeight();
    }

    /**
     * @Discription：显示某个Fragment
     */
    private synchronized void showFragmentByIndex(int index, boolean refresh) {

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Switching hides the old fragment instead of removing it, so each tab keeps its view and
        // state after it has been shown once.
        if (mCurrentIndex != index) {
            fragments[mCurrentIndex].getmTabBottomLayout().setCheck(false);
            ft.hide(fragments[mCurrentIndex]);
            // Adding an already-added fragment again would throw, hence the isAdded check.
            if (!fragments[index].isAdded()) {
                ft.add(R.id.container, fragments[index]);
            }
            ft.show(fragments[index]).commitAllowingStateLoss();
            mCurrentIndex = index;
            fragments[mCurrentIndex].getmTabBottomLayout().setCheck(true);

        } else {
            if (mCurrentIndex == 4) {
                fragments[mCurrentIndex].onRefreshView();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // count goes from 0 to 1 on the first press and never resets, so later presses use only
        // the time check below.
        if (count == 0) {
            showToast("再按一次退出程序");
            enterTime = System.currentTimeMillis();
            count++;
        } else {
            long quitTime = System.currentTimeMillis();
            // Integer division, so anything under 6000 ms counts as within the window: first press
            // at 0 ms, second at 5999 ms gives 5, not over 5, and exits; a press at 7000 ms gives
            // 7, restarts the window and shows the toast again.
            if ((quitTime - enterTime) / 1000 > 5) {
                enterTime = System.currentTimeMillis();
                showToast("再按一次退出程序");
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in configView.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }
}
