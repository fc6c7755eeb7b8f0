/*
 * A ScrollView that tells PullToRefreshLayout whether it is at its top or bottom, with pull-down
 * on and pull-up off by default.
 */
package org.alralix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements Pullable {

    private boolean canRefresh = true;

    private boolean canLoadMore = false;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在顶部时可以下拉, 除非 setCanRefresh(false)
     */
    @Override
    public boolean canPullDown() {
        return canRefresh && getScrollY() == 0;
    }

    /**
     * 滑到底部时可以上拉, 需要 setCanLoadMore(true)
     */
    @Override
    public boolean canPullUp() {
        // At the bottom once scrollY reaches the child's height minus the view's height; a 1500 px
        // child in a 600 px view needs scrollY of 900 or more. With no child it counts as at the
        // bottom.
        return canLoadMore && (getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight());
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }
}
