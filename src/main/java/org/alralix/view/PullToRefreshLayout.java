/*
 * Wraps one content view so it can be dragged down to refresh or up to load more. The layout adds
 * a header TextView above the content and a footer TextView below it, and onLayout shifts all
 * three by pullDownY + pullUpY. dispatchTouchEvent turns finger movement into those offsets and
 * into the state machine held in state, and setState keeps the header and footer texts in step
 * with it. Releasing past the header or footer height calls OnRefreshListener, and the caller must
 * later call refreshFinish to show the result and reset everything.
 */
package org.alralix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;

/**
 * 下拉刷新、上拉加载的布局. 在 XML 中只放一个子视图, 它必须实现 Pullable;
 * 刷新头和加载尾由布局自己加在它的上面和下面.
 */
public class PullToRefreshLayout extends FrameLayout {

    /**
     * Result codes for refreshFinish; any value other than SUCCEED shows the failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Drag states; only REFRESHING and LOADING make dispatchTouchEvent ignore movement.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;

    private int state = INIT;

    private OnRefreshListener listener;

    /**
     * 内容视图, 实现 Pullable
     */
    private View content;

    private TextView headView;

    private TextView footView;

    /**
     * 下拉距离 (不小于0) 和上拉距离 (不大于0)
     */
    private float pullDownY, pullUpY;

    private float lastY;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The single XML child is read before the header and footer are added, so it is still at
        // index 0; it is cast to Pullable on every drag, so it must implement that interface.
        content = getChildAt(0);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false and added afterwards, so the root of each of these
        // layouts must itself be a TextView for the cast to hold.
        headView = (TextView) inflater.inflate(R.layout.alralix_refresh_head, this, false);
        footView = (TextView) inflater.inflate(R.layout.alralix_load_more, this, false);
        addView(headView);
        addView(footView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新或加载结束: 显示结果, 片刻后收起
     *
     * @param refreshResult SUCCEED 或 FAIL
     */
    public void refreshFinish(int refreshResult) {
        // Only the LOADING state writes to the footer; every other state, including REFRESHING,
        // puts the result in the header.
        if (state == LOADING) {
            footView.setText(refreshResult == SUCCEED ? R.string.alralix_load_succeed : R.string.alralix_load_fail);
        } else {
            headView.setText(refreshResult == SUCCEED ? R.string.alralix_refresh_succeed : R.string.alralix_refresh_fail);
        }
        // After 500 ms both offsets return to zero and the state to INIT, which also restores both
        // prompt texts, and requestLayout moves the views back.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pullDownY = 0;
                pullUpY = 0;
                setState(INIT);
                requestLayout();
            }
        }, 500);
    }

    /**
     * Only INIT changes both texts; each other state updates just the view it belongs to.
     */
    private void setState(int state) {
        this.state = state;
        switch (state) {
            case INIT:
                headView.setText(R.string.alralix_pull_to_refresh);
                footView.setText(R.string.alralix_pull_up_to_load);
                break;
            case RELEASE_TO_REFRESH:
                headView.setText(R.string.alralix_release_to_refresh);
                break;
            case REFRESHING:
                headView.setText(R.string.alralix_refreshing);
                break;
            case RELEASE_TO_LOAD:
                footView.setText(R.string.alralix_release_to_load);
                break;
            case LOADING:
                footView.setText(R.string.alralix_loading);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 拉动距离为手指移动的一半
                float dy = (ev.getY() - lastY) / 2;
                // lastY is updated even while refreshing, so a drag that goes on after the state
                // returns to INIT measures from the current finger position.
                lastY = ev.getY();
                // While a refresh or load runs, movement goes to the content unchanged.
                if (state == REFRESHING || state == LOADING) {
                    break;
                }
                // A pull already in progress keeps its direction: once pullDownY is positive,
                // moving up shrinks it toward 0 instead of starting a pull-up, and a new pull-down
                // starts only when no pull-up is active. Example: header 60 px high, finger moves
                // 130 px down, dy sums to 65, so pullDownY is 65 and the state becomes
                // RELEASE_TO_REFRESH.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && ((Pullable) content).canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    setState(pullDownY >= headView.getHeight() ? RELEASE_TO_REFRESH : INIT);
                } else if (pullUpY < 0 || (dy < 0 && ((Pullable) content).canPullUp())) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    setState(-pullUpY >= footView.getHeight() ? RELEASE_TO_LOAD : INIT);
                } else {
                    // Neither direction applies, so the event reaches the content as a normal
                    // scroll.
                    break;
                }
                // The offsets take effect only in onLayout, so a relayout is needed after each
                // change.
                requestLayout();
                // 拉动时内容不滚动
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release past the threshold the offset snaps to exactly the header height so
                // the header stays fully shown while refreshing; setOnRefreshListener must have
                // been called before this, since listener is used directly.
                if (state == RELEASE_TO_REFRESH) {
                    pullDownY = headView.getHeight();
                    setState(REFRESHING);
                    listener.onRefresh(this);
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = -footView.getHeight();
                    setState(LOADING);
                    listener.onLoadMore(this);
                } else if (state == INIT) {
                    pullDownY = 0;
                    pullUpY = 0;
                }
                requestLayout();
                break;
        }
        // Every event except a consumed pull MOVE also reaches the children, and true is returned
        // so this layout keeps receiving the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // pullDownY is never negative and pullUpY never positive, and a drag leaves at most one of
        // them nonzero, so offset is the signed shift of the whole stack. At offset 0 the header
        // sits just above the top and the footer just below the content.
        int offset = (int) (pullDownY + pullUpY);
        int width = right - left;
        int contentHeight = content.getMeasuredHeight();
        headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
        // Children are placed by hand using the heights FrameLayout already measured.
        content.layout(0, offset, width, offset + contentHeight);
        footView.layout(0, offset + contentHeight, width, offset + contentHeight + footView.getMeasuredHeight());
    }

    /**
     * The layout stays in REFRESHING or LOADING and ignores pulls until refreshFinish is called,
     * so each callback needs a matching refreshFinish.
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
