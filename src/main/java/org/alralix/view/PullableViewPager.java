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
		// Children are not kept in page order, so the current page is looked up by position; only
		// a RecyclerView page can allow pull-down.
		return canPullDown(getCurrentPage());
	}

	/**
	 * The current page is the child laid out at the scroll offset; decor views are skipped. Null
	 * while the pager is between pages.
	 */
	private View getCurrentPage()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (!((LayoutParams) child.getLayoutParams()).isDecor && child.getLeft() - getPaddingLeft() == getScrollX())
			{
				return child;
			}
		}
		return null;
	}

	private int getFirstVisiblePosition(RecyclerView root)
	{
		int position = -1;
		RecyclerView.LayoutManager lm = root.getLayoutManager();

		if (lm instanceof LinearLayoutManager)
		{
			LinearLayoutManager llm = (LinearLayoutManager) lm;
			position = llm.findFirstVisibleItemPosition();
		}
		else if (lm instanceof GridLayoutManager)
		{
			final GridLayoutManager glm = (GridLayoutManager) lm;
			position = glm.findFirstVisibleItemPosition();
		}

		return position;
	}

	private int getLastVisiblePosition(RecyclerView root)
	{
		// A GridLayoutManager is a LinearLayoutManager too.
		RecyclerView.LayoutManager lm = root.getLayoutManager();
		return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findLastVisibleItemPosition() : -1;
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

	private boolean canPullUp(View view)
	{
		boolean canPullUp = false;
		// Any other kind of page answers false.
		if (view instanceof RecyclerView)
		{
			RecyclerView recyclerView = (RecyclerView) view;
			int last = getLastVisiblePosition(recyclerView);
			if (recyclerView.getAdapter().getItemCount() == 0)
			{
				canPullUp = true;
			}
			else if (last == recyclerView.getAdapter().getItemCount() - 1
					&& recyclerView.getChildAt(last - getFirstVisiblePosition(recyclerView)).getBottom() <= recyclerView.getMeasuredHeight())
			{
				canPullUp = true;
			}
		}
		return canPullUp;
	}

	@Override
	public boolean canPullUp()
	{
		// Asks the current page as canPullDown does: a RecyclerView page that is empty or shows its
		// last item in full; there the answer is canLoadMore.
		if (canPullUp(getCurrentPage()))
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
