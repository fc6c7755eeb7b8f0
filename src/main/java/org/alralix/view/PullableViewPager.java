package org.alralix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class PullableViewPager extends ViewPager implements Pullable
{
	private boolean canLoadMore = false;

	public PullableViewPager(Context context)
	{
		super(context);
	}

	public PullableViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * An empty pager never allows pull-down.
	 */
	@Override
	public boolean canPullDown()
	{
		if (getChildCount() == 0)
		{
			return false;
		}
		// This looks up the child at the current page index; only a RecyclerView page can allow
		// pull-down.
		return canPullDown(getChildAt(getCurrentItem()));
	}

	private int getFirstVisiblePosition(RecyclerView root)
	{
		int position = -1;
		RecyclerView.LayoutManager lm = root.getLayoutManager();

		if (lm instanceof LinearLayoutManager)
		{
			LinearLayoutManager llm = (LinearLayoutManager) lm;
			int lastVisibleItem = llm.findLastVisibleItemPosition();
			position = llm.findFirstVisibleItemPosition();
		}
		else if (lm instanceof GridLayoutManager)
		{
			final GridLayoutManager glm = (GridLayoutManager) lm;
			int lastVisibleItem = glm.findLastVisibleItemPosition();
			position = glm.findFirstVisibleItemPosition();
		}

		return position;
	}

	private boolean canPullDown(View view)
	{
		boolean canPullDown = false;
		// Any other kind of page answers false.
		if (view instanceof RecyclerView)
		{
			RecyclerView recyclerView = (RecyclerView) view;
			if (recyclerView.getAdapter().getItemCount() == 0)
			{
				// 没有item的时候也可以下拉刷新
				canPullDown = true;
			}
			else if (getFirstVisiblePosition(recyclerView) == 0 && recyclerView.getChildAt(0).getTop() >= 0)
			{
				// 滑到顶部了
				canPullDown = true;
			}
		}
		return canPullDown;
	}

	@Override
	public boolean canPullUp()
	{
		// Compares the scroll offset with the first child's height minus this view's height; at or
		// past that point the answer is canLoadMore.
		if (getChildCount() != 0 && getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight())
		{
			// 滑到底部了
			return canLoadMore;
		}
		else
		{
			return false;
		}
	}

	public boolean isCanLoadMore()
	{
		return canLoadMore;
	}

	public void setCanLoadMore(boolean canLoadMore)
	{
		this.canLoadMore = canLoadMore;
	}
}
