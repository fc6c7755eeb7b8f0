/*
 * Robolectric tests for the pull-to-refresh layout, the pullable scroll, list and pager views, and
 * the wheel picker, all driven by synthetic touch events. touch builds one MotionEvent at x = 10,
 * so only y matters. drag sends down, one move and up, then runs the main looper so that
 * animations and callbacks posted after the release take effect. calls records listener events in
 * the order they arrive, so each test can assert both which events fired and in what order.
 */
package org.alralix.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

import java.time.Duration;
import java.util.*;

import org.alralix.adapter.BaseHolder;
import org.alralix.adapter.RecyclerAdapter;
import org.alralix.listener.OnWheelScrollListener;
import org.alralix.listener.WheelAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ViewTest {

    private final List<String> calls = new ArrayList<>();

    private static void touch(View view, int action, float y) {
        // The down time and event time are both 0, and x stays at 10, so a gesture is described
        // only by its y positions.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /**
     * A single MOVE jumps straight from `from` to `to`. There are no steps in between, so the view
     * sees the whole distance in one move event.
     */
    private static void drag(View view, float from, float to) {
        touch(view, MotionEvent.ACTION_DOWN, from);
        touch(view, MotionEvent.ACTION_MOVE, to);
        touch(view, MotionEvent.ACTION_UP, to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshLayout layout = new PullToRefreshLayout(activity);
        PullableScrollView content = new PullableScrollView(activity);
        layout.addView(content);
        // No inflater runs for a layout built in code, so onFinishInflate is called by hand after
        // the content child has been added.
        layout.onFinishInflate();
        activity.setContentView(layout);
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            public void onRefresh(PullToRefreshLayout l) {
                calls.add("refresh");
            }

            public void onLoadMore(PullToRefreshLayout l) {
                calls.add("load");
            }
        });
        // Running the looper lets the layout pass finish, so the header and footer have real
        // sizes; foot.getHeight() is used below.
        shadowOf(Looper.getMainLooper()).idle();
        TextView head = layout.findViewById(R.id.alralix_refresh_text);
        TextView foot = layout.findViewById(R.id.alralix_load_text);

        // A 200 px pull down starts one refresh. While it refreshes, the content is held 60 px
        // below its rest position.
        drag(layout, 100, 300);
        assertEquals(Arrays.asList("refresh"), calls);
        assertEquals("正在刷新…", head.getText().toString());
        assertEquals(60, content.getTop());
        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        assertEquals("刷新成功", head.getText().toString());
        // One second of looper time lets the success message time out and the content slide back
        // to 0, and the header text returns to the pull prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, content.getTop());
        assertEquals("下拉刷新", head.getText().toString());

        // a short pull springs back; pull-up needs setCanLoadMore
        drag(layout, 100, 150);
        assertEquals(0, content.getTop());
        // A 200 px pull up is ignored while the content view cannot load more, so calls still has
        // size 1.
        drag(layout, 300, 100);
        assertEquals(1, calls.size());
        content.setCanLoadMore(true);
        drag(layout, 300, 100);
        assertEquals(Arrays.asList("refresh", "load"), calls);
        // While loading, the content stays raised by exactly the footer height.
        assertEquals(-foot.getHeight(), content.getTop());
        // The same refreshFinish call ends a load. Which message appears depends on the pull that
        // is in progress, so the footer shows its own success text.
        layout.refreshFinish(PullToRefreshLayout.SUCCEED);
        assertEquals("加载成功", foot.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, content.getTop());

        // Once setCanRefresh(false) is called, even a 200 px pull down starts nothing.
        content.setCanRefresh(false);
        drag(layout, 100, 300);
        assertEquals(2, calls.size());
    }

    private static void layout(View view) {
        // An exact 100×100 measure and layout give the views a fixed viewport, so the scroll
        // extents below can be calculated.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
    }

    @Test
    public void pullableViewsAnswerByTheirRules() {
        final Context context = RuntimeEnvironment.getApplication();
        PullableScrollView scroll = new PullableScrollView(context);
        // An empty scroll view counts as being at its top. Pull up stays off until setCanLoadMore.
        assertTrue(scroll.canPullDown());
        assertFalse(scroll.canPullUp());
        TextView tall = new TextView(context);
        tall.setHeight(500);
        scroll.addView(tall);
        scroll.setCanLoadMore(true);
        layout(scroll);
        // A 500 px child in a 100 px viewport, shown from the top, is not at its bottom, so pull
        // up is refused even with load more enabled.
        assertFalse(scroll.canPullUp());
        // 500 - 100 = 400 is the largest scroll, so the view is now at its bottom (pull up
        // allowed) and away from its top (pull down refused).
        scroll.scrollTo(0, 400);
        assertTrue(scroll.canPullUp());
        assertFalse(scroll.canPullDown());

        final List<String> data = new ArrayList<>();
        PullableRecyclerView list = new PullableRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Every row is 30 px high, and BaseHolder is given the same TextView as its root view and
        // as the object that getHolder() returns.
        list.setAdapter(new RecyclerAdapter<TextView>(data, new RecyclerAdapter.OnLoadRecycleViewData<TextView>() {
            public BaseHolder<TextView> onCreateHolder(int viewType) {
                TextView item = new TextView(context);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                return new BaseHolder<>(item, item);
            }

            public void onLoadData(BaseHolder<TextView> holder, int position) {
                holder.getHolder().setText(data.get(position));
            }
        }));
        assertTrue(list.canPullDown());
        assertFalse(list.canPullUp());
        list.setCanLoadMore(true);
        // With no items the list is at both its top and its bottom, so setCanLoadMore alone
        // enables pull up.
        assertTrue(list.canPullUp());
        for (int i = 0; i < 10; i++) {
            data.add("item" + i);
        }
        // Ten 30 px rows make 300 px of content in a 100 px viewport. At the top, only pull down
        // is allowed.
        layout(list);
        assertTrue(list.canPullDown());
        assertFalse(list.canPullUp());
        // scrollToPosition takes effect on the next layout, which is why layout is called again
        // before the checks.
        list.scrollToPosition(9);
        layout(list);
        assertFalse(list.canPullDown());
        assertTrue(list.canPullUp());

        PullableViewPager pager = new PullableViewPager(context);
        // A pager with no child pages refuses pull down.
        assertFalse(pager.canPullDown());
        RecyclerView page = new RecyclerView(context);
        // This page has no layout manager and shares the list's adapter. The data is cleared after
        // the adapter is set, so the page is empty and counts as at its top.
        page.setAdapter(list.getAdapter());
        data.clear();
        pager.addView(page);
        assertTrue(pager.canPullDown());
        assertFalse(pager.canPullUp());
        pager.setCanLoadMore(true);
        assertTrue(pager.canPullUp());

        // the current page is found by position, not child index, and asked for both pulls
        for (int i = 0; i < 10; i++) {
            data.add("item" + i);
        }
        final RecyclerView[] pages = new RecyclerView[3];
        pager = new PullableViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 3;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Each page is stored at its position, so the test can scroll the page that the pager
            // shows.
            public Object instantiateItem(ViewGroup container, int position) {
                pages[position] = new RecyclerView(context);
                pages[position].setLayoutManager(new LinearLayoutManager(context));
                pages[position].setAdapter(list.getAdapter());
                container.addView(pages[position]);
                return pages[position];
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCanLoadMore(true);
        // The pager is attached to an activity at 100×100 so that its pages are laid out once the
        // looper runs.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager, new ViewGroup.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // With the default offscreen limit of one page, moving to item 2 destroys page 0 and keeps
        // pages 1 and 2. Page 2 is then the child at index 1, so a lookup by child index would ask
        // the wrong page.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pager.canPullDown());
        assertFalse(pager.canPullUp());
        // Only page 2 is scrolled to its end. The pager's answers flip, which shows that both
        // checks are delegated to the current page.
        pages[2].scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pager.canPullDown());
        assertTrue(pager.canPullUp());
    }

    @Test
    public void dragMovesTheWheel() {
        // The adapter shows ten items, "2017" to "2026", and each label is at most 4 characters
        // long.
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setAdapter(new WheelAdapter() {
            public String getItem(int index) {
                return String.valueOf(2017 + index);
            }

            public int getItemsCount() {
                return 10;
            }

            public int getMaximumLength() {
                return 4;
            }
        });
        wheel.addChangingListener((w, oldValue, newValue) -> calls.add(oldValue + ">" + newValue));
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView w) {
                calls.add("start");
            }

            public void onScrollingFinished(WheelView w) {
                calls.add("finish");
            }
        });
        // The drag distances below are measured in item heights, so the test works whatever row
        // height the wheel computes.
        int h = wheel.itemHeight;
        touch(wheel, MotionEvent.ACTION_DOWN, 500);
        // The first move starts scrolling. 1.6 item heights already counts as two items, so the
        // change jumps straight from 0 to 2.
        touch(wheel, MotionEvent.ACTION_MOVE, 500 - 1.6f * h);
        touch(wheel, MotionEvent.ACTION_MOVE, 500 - 3 * h);
        touch(wheel, MotionEvent.ACTION_UP, 500 - 3 * h);
        // The release comes at exactly three item heights, and "finish" is reported before any
        // looper idle.
        assertEquals(Arrays.asList("start", "0>2", "2>3", "finish"), calls);
        assertEquals(3, wheel.getCurrentItem());

        // a drag down past the first item stops there, and so does setCurrentItem past the last
        calls.clear();
        // Dragging down ten item heights from item 3 stops at item 0 ("3>0"). setCurrentItem(20)
        // is then clamped to the last item, 9, and changes the item without any scrolling start or
        // finish.
        drag(wheel, 0, 10 * h);
        wheel.setCurrentItem(20);
        assertEquals(Arrays.asList("start", "3>0", "finish", "0>9"), calls);
    }
}
