/*
 * Shows the user's water-use records as a list that loads one page at a time. onRequest asks for
 * page one; each answer appends its records to mList, records whether more exist in hasMore, and
 * refreshes the adapter. When scrolling stops on the last row, the scroll listener moves
 * mCurrentPage forward and asks for the next page. mList, hasMore and mCurrentPage are shared
 * between the network callback, the adapter and the scroll listener.
 */
package com.zalrelio.watercardhelper.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.bean.ConsumptionInfo;
import com.zalrelio.watercardhelper.bean.HttpType;
import com.zalrelio.watercardhelper.bean.ResponseConsumption;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;
import com.zalrelio.watercardhelper.holder.UseHolder;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.http.NetApi;
import com.zalrelio.watercardhelper.view.AppTitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.alralix.adapter.BaseHolder;
import org.alralix.adapter.DividerItemDecoration;
import org.alralix.adapter.RecyclerAdapter;
import org.alralix.config.ModuleConfig;
import org.alralix.inject.InjectCore;
import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.tools.DateTools;

/**
 * 用水记录
 * 
 */

@InjectLayout(layout = R.layout.activity_record)
public class UseRecordActivity extends BaseActivity {

	@InjectView(id = R.id.title_bar)
	private AppTitleLayout mTitleLayout;
	@InjectView(id = R.id.recyler_view)
	private RecyclerView mRecyclerView;
	/**
	 * Built in initRecylerView over mList, so rows appended to mList appear after
	 * notifyDataSetChanged.
	 */
	private RecyclerAdapter<UseHolder> mAdapter;
	private List<ConsumptionInfo> mList = new ArrayList<>();

	/**
	 * Page index starting at 1. Only the scroll listener increments it, so the second request asks
	 * for page 2.
	 */
	private int mCurrentPage = 1;
	private int mPageNumber = 10;
	/**
	 * Starts false and is set from each response. While it is false, scrolling asks for nothing.
	 */
	private boolean hasMore;

	@Override
	protected void loadTitleBar() {
		super.loadTitleBar();

		mTitleLayout.setTitleText("用水记录");
		mTitleLayout.enableLeftButton();
		mTitleLayout.setTitleClickListener(this);
	}

	@Override
	protected void configView() {
		super.configView();
		initRecylerView();

	}

	@Override
	protected void onRequest() {
		super.onRequest();
		work(false);
	}

	private void work(final boolean loadMore) {
		// map is a shared field reused by every request, so it is emptied first to keep earlier
		// parameters out.
		map.clear();
		map.put("userNo",
				mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_NO));
		// Each page holds 10 records. For example, page 3 covers records 21 to 30.
		map.put("pageSize", mPageNumber);
		map.put("currentPage", mCurrentPage);
		map.put("requestType", HttpType.GET_CONSUMPTION_LIST);// 用水记录查询

		NetApi.getInstance().executeFormRequest(
				HttpHelper.BUSINESS.REQUEST_GET_CONSUMPTION_LIST, map,
				new NetApi.ResponseResult<ResponseConsumption>() {

					@Override
					public void onResponse(
							ResponseJson<ResponseConsumption> object,
							ResponseListJson<ResponseConsumption> listObject,
							String... msg) {

						// The server's flag decides whether the next scroll to the bottom may
						// fetch again.
						hasMore = object.getData().isHasMore();

						// Records are appended, not replaced, so the list keeps growing page after
						// page.
						mList.addAll(object.getData().getRecords());

						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onStatus(int status, String... msg) {
						super.onStatus(status, msg);
						// Only a second message, when one is given, is shown to the user.
						if (msg.length > 1) {
							showToast(msg[1]);
						}
					}
				}, null);
	}

	private void initRecylerView() {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new RecyclerAdapter<>(mList,
				new RecyclerAdapter.OnLoadRecycleViewData<UseHolder>() {

					@Override
					public BaseHolder<UseHolder> onCreateHolder(int viewType) {
						UseHolder holder = new UseHolder();
						View view = InjectCore.injectObject(holder, mContext,
								false);
						// Stretches each row to the full screen width.
						holder.layout.getLayoutParams().width = ModuleConfig.SCREEN_WIDTH;
						return new BaseHolder<>(view, holder);
					}

					@Override
					public void onLoadData(BaseHolder<UseHolder> viewHolder,
							int position) {
						// Positions at or past the end of mList leave the row as it is.
						if (position < mList.size()) {
							UseHolder holder = viewHolder.getHolder();
							ConsumptionInfo consumptionInfo = (ConsumptionInfo) mAdapter
									.getList().get(position);
							holder.card.setText("卡号：" + consumptionInfo.getCard());
							// The record's end time is parsed and then shown in the "yyyy-MM-dd
							// HH:mm" format.
							holder.time.setText(DateTools.toDateString(
									DateTools.toDate(consumptionInfo
											.getEndTime()), "yyyy-MM-dd HH:mm"));

							holder.money.setText("¥" + consumptionInfo.getMoney());
							holder.number.setText(consumptionInfo.getNumber());
						}
					}
				});

		mRecyclerView.setAdapter(mAdapter);

		mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity,
				DividerItemDecoration.VERTICAL));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// This fires when scrolling stops with the last row in view, as long as the last
				// response reported more records; no other page is asked for until it answers.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore
						&& mLayoutManager.findLastVisibleItemPosition() == mList.size() - 1) {
					// If the request fails, onStatus leaves this false and mCurrentPage stays
					// advanced, so further scrolling asks for no more pages.
					hasMore = false;
					mCurrentPage++;
					work(true);
				}
			}
		});

	}

}
