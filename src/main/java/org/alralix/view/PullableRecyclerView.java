/*
 * A RecyclerView that tells a pull-to-refresh container when it may pull: down when the list is
 * empty or its first item sits at the top, and up when the list is empty or its last item is fully
 * shown. Pull-up is further gated by canLoadMore, which callers set. Visible positions come from
 * the layout manager.
 */
package org.alralix.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullableRecyclerView extends RecyclerView implements Pullable
{
	/**
	 * False by default, so canPullUp refuses until setCanLoadMore(true) is called.
	 */
	private boolean canLoadMore = false;

	public PullableRecyclerView(Context context)
	{
		super(context);
	}

	public PullableRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PullableRecyclerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown()
	{
		// Needs an adapter set. When position 0 is visible it is child 0, and a top of 0 or more
		// means it has not scrolled past the edge.
		if (getAdapter().getItemCount() == 0)
		{
			// 没有item的时候也可以下拉刷新
			return true;
		}
		else if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0)
		{
			// 滑到顶部了
			return true;
		}
		else
			return false;
	}

	/**
	 * Returns -1 for any layout manager that is neither linear nor grid.
	 */
	private int getFirstVisiblePosition()
	{
		int position = -1;
		RecyclerView.LayoutManager lm = getLayoutManager();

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

	private int getLastVisiblePosition()
	{
		int position = -1;
		RecyclerView.LayoutManager lm = getLayoutManager();

		if (lm instanceof LinearLayoutManager)
		{
			LinearLayoutManager llm = (LinearLayoutManager) lm;
			position = llm.findLastVisibleItemPosition();
		}
		else if (lm instanceof GridLayoutManager)
		{
			final GridLayoutManager glm = (GridLayoutManager) lm;
			position = glm.findLastVisibleItemPosition();
		}

		return position;
	}
	
	@Override
	public boolean canPullUp()
	{
		// The last item's child index is last minus first; for example, first 3 and last 9 gives
		// child 6.
		if (getAdapter().getItemCount() == 0)
		{
			return canLoadMore;
		}
		else if (getLastVisiblePosition() == getAdapter().getItemCount() - 1
				&& getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
				&& getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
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
