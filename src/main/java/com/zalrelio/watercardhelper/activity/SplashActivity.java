/*
 * A launch screen that shows a pager of image pages and then either opens MainActivity, when the
 * user is logged in, or simply closes. It can leave in three ways: the runnable posted one second
 * after onStart, a tap on the last page, or the pager going idle on the last page straight after a
 * drag. The last two also clear the first-start flag. A separate animation path raises the start
 * layout and then sends message 7777 to handler. handler either goes to MainActivity or swaps in
 * the welcome pager, depending on that flag.
 */
package com.zalrelio.watercardhelper.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

import java.util.ArrayList;
import java.util.List;

import org.alralix.adapter.AppPagerAdapter;
import org.alralix.config.ModuleConfig;
import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.view.HomeBannerView;

/**
 * 欢迎界面
 */
@InjectLayout(layout = R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    /**
     * 轮播控件
     */
    @InjectView(id = R.id.viewpager)
    private ViewPager viewPager;

    /**
     * Holds the page views handed to the adapter; loadBanner empties and rebuilds this list on
     * every call.
     */
    private List<View> mBannerList = new ArrayList<View>();

    /**
     * 启动页进入应用动画布局
     */
    @InjectView(id = R.id.start_layout)
    private LinearLayout startLayout;

    /**
     * 启动页进入应用标题
     */
    @InjectView(id = R.id.start_text)
    private TextView startText;

    /**
     * 启动页进入应用下划线
     */
    @InjectView(id = R.id.start_line)
    private View startLine;
    /**
     * 默认页面布局
     */
    @InjectView(id = R.id.layout)
    private LinearLayout layout;
    private AppPagerAdapter mPagerAdapter;
    /**
     * Holds drawable ids, one per page; the last id becomes the tappable page that leaves the
     * splash.
     */
    private List<Integer> resList = new ArrayList<Integer>();
    /**
     * 用户是否自由滑动
     */
    private boolean flag;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 7777) {
                // The default of true means a device with no stored flag is treated as a first
                // start and shown the welcome pages.
                boolean first = mPresenceManager.getBoolean(ModuleConfig.KEY_START_FIRST, true);
                if (!first) {
                    // This path starts MainActivity without the isLogin check that the other exits
                    // use.
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    back();
                } else {
                    loadWelcome();
                    layout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    /**
     * Besides showing message 2002 as a toast, this handler carries the delayed runnable posted in
     * onStart.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2002:
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void configView() {
        super.configView();
        resList.add(R.mipmap.ic_launcher);
        loadBanner(resList);

    }

    private void loadWelcome(){
        // Clearing first keeps repeated calls from stacking extra pages.
        resList.clear();
        resList.add(R.mipmap.ic_launcher);
        loadBanner(resList);
    }

    @Override
    protected void setAppTheme() {
        super.setAppTheme();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Already left, by the banner or by an earlier start's run.
                if (isFinishing()) {
                    return;
                }
                // When the user is not logged in, no screen is started here and the activity just
                // closes.
                if(isLogin()) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                back();
            }
        }, 1000);
    }

    private void startAnimation() {
        layout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        // The measured text width is copied to the underline so the line matches the text; a width
        // of 0 or -1 leaves the line's layout width unchanged.
        startText.measure(ModuleConfig.SCREEN_WIDTH, ModuleConfig.SCREEN_HEIGHT);
        int width = startText.getMeasuredWidth();
        if (width != -1 && width != 0)
            startLine.getLayoutParams().width = width;

        // Moves the layout up by three fifths of the screen height over 1.5 s; with a
        // SCREEN_HEIGHT of 1920 that is -1152 px.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -ModuleConfig.SCREEN_HEIGHT * 3 / 5f);
        animation.setDuration(1500);
        // fillAfter holds the moved position until clearAnimation in onAnimationEnd, where margins
        // take over from the animation.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startLayout.clearAnimation();
                startText.setVisibility(View.VISIBLE);
                startLine.setVisibility(View.VISIBLE);
                int top = ModuleConfig.SCREEN_HEIGHT - ModuleConfig.SCREEN_HEIGHT * 3 / 5 - startLayout.getHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) startLayout.getLayoutParams();
                // Substituting top gives bottomMargin = SCREEN_HEIGHT * 3 / 5, the same distance
                // the animation moved; with SCREEN_HEIGHT 1920 and a 200 px layout, top is 568 and
                // bottomMargin is 1920 - 568 - 200 = 1152.
                params.bottomMargin = ModuleConfig.SCREEN_HEIGHT - top - startLayout.getHeight();
                startLayout.setLayoutParams(params);
                // After a 500 ms pause, message 7777 hands control to handler, which chooses
                // between MainActivity and the welcome pages.
                handler.sendEmptyMessageDelayed(7777, 500);
            }
        });
        startLayout.startAnimation(animation);
    }

    public void loadBanner(List<Integer> list) {
        mBannerList.clear();
        for (int i = 0; i < list.size(); i++) {
            HomeBannerView bannerView = new HomeBannerView(mActivity);
            bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
            final int resId = list.get(i);
            //最后一张图为引导界面按钮所在图片,设置监听后点击直接进入主界面
            if (i == list.size() - 1) {
                bannerView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the last page marks the first start as done, so handler's check
                        // reads false afterward.
                        mPresenceManager.putBoolean(ModuleConfig.KEY_START_FIRST, false);
                        if(isLogin()) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        }
                        back();

                    }
                });

            }

            mBannerList.add(bannerView);
            bannerView.setImageResource(resId);
        }
        mPagerAdapter = new AppPagerAdapter(mActivity, mBannerList, null);
        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // flag is false only between a drag and the next settle or idle. The exit
                    // therefore fires when the pager goes idle on the last page straight after a
                    // drag, with no settling phase in between. After a settle, flag is already
                    // true, so landing on the last page does nothing.
                    case ViewPager.SCROLL_STATE_IDLE:
                        //主动到达末尾,则进入应用
                        if(viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !flag) {
                            mPresenceManager.putBoolean(ModuleConfig.KEY_START_FIRST, false);
                            if(isLogin()) {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            }
                            back();
                        }
                        flag = true;

                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        flag = false;
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:
                        flag = true;
                        break;
                }
            }
        });

        // Keeping as many offscreen pages as there are images means every page stays built once it
        // has been created.
        viewPager.setOffscreenPageLimit(list.size());
    }

    @Override
    protected void onDestroy() {
        // Both lists are emptied and dropped before the base class tears down.
        mBannerList.clear();
        resList.clear();
        resList = null;
        mBannerList = null;
        super.onDestroy();
    }
}
