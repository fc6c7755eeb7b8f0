/*
 * Shows the current user's recharge records as a list that loads one page at a time. onRequest
 * fetches the first page. Each response appends its records to mList, which the adapter reads
 * directly, and stores the server's hasMore flag. When scrolling stops on the last row while
 * hasMore is true, the scroll listener clears hasMore, advances mCurrentPage and requests the next
 * page. Clearing hasMore first blocks repeat requests until a response sets it again.
 */
package com.zalrelio.watercardhelper.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.bean.HttpType;
import com.zalrelio.watercardhelper.bean.RechargeInfo;
import com.zalrelio.watercardhelper.bean.ResponseCharge;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;
import com.zalrelio.watercardhelper.holder.RechargeHolder;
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

@InjectLayout(layout = R.layout.activity_record)
public class RechargeRecordActivity extends BaseActivity {

    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;
    @InjectView(id = R.id.recyler_view)
    private RecyclerView mRecyclerView;
    /**
     * Built in initRecylerView over mList. Both the response callback and onLoadData depend on it
     * being created before the first response arrives.
     */
    private RecyclerAdapter<RechargeHolder> mAdapter;
    /**
     * The same list instance is passed to the adapter, so appending here and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<RechargeInfo> mList = new ArrayList<>();
    /**
     * Page number starting at 1. Only the scroll listener advances it, just before requesting the
     * next page.
     */
    private int mCurrentPage = 1;
    private int mPageNumber = 10;
    /**
     * Stays false until the first response, so scrolling cannot request page 2 before page 1 has
     * loaded.
     */
    private boolean hasMore;

    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();
        mTitleLayout.setTitleText("充值记录");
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

    private void work(boolean loadMore) {
        // map is shared with other requests, so it is cleared to drop keys left over from an
        // earlier call.
        map.clear();
        map.put("userNo", mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_NO));
        map.put("pageSize", mPageNumber);
        map.put("currentPage", mCurrentPage);
        map.put("requestType", HttpType.GET_RECHARGE_LIST);
        NetApi.getInstance().executeFormRequest(HttpHelper.BUSINESS.REQUEST_GET_RECHARGE_LIST, map, new NetApi.ResponseResult<ResponseCharge>() {
            @Override
            public void onResponse(ResponseJson<ResponseCharge> responseJson, ResponseListJson<ResponseCharge> responseListJson, String... messages) {
                hasMore = responseJson.getData().isHasMore();
                // Records are appended, never replaced, so pages pile up in request order.
                mList.addAll(responseJson.getData().getRecords());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStatus(int status, String... messages) {
                super.onStatus(status, messages);
                // A toast is shown only when at least two messages arrive, and it uses the second
                // one.
                if (messages.length > 1) {
                    showToast(messages[1]);
                }
            }
        }, null);
    }

    private void initRecylerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerAdapter<RechargeHolder>(mList, new RecyclerAdapter.OnLoadRecycleViewData<RechargeHolder>() {
            @Override
            public BaseHolder<RechargeHolder> onCreateHolder(int i) {
                RechargeHolder holder = new RechargeHolder();
                View view = InjectCore.injectObject(holder, mContext, false);
                // Each row is stretched to ModuleConfig.SCREEN_WIDTH rather than keeping its
                // inflated width.
                holder.layout.getLayoutParams().width = ModuleConfig.SCREEN_WIDTH;
                return new BaseHolder<>(view, holder);
            }

            @Override
            public void onLoadData(BaseHolder<RechargeHolder> baseHolder, int pos) {
                // Guards against a position beyond the current list, in which case the row is left
                // unbound.
                if (pos < mList.size()) {
                    RechargeHolder holder = baseHolder.getHolder();
                    RechargeInfo rechargeInfo = (RechargeInfo) mAdapter.getList().get(pos);
                    holder.card.setText(rechargeInfo.getCard());
                    // The record time is parsed by DateTools.toDate and re-rendered as "yyyy-MM-dd
                    // HH:mm", for example 2019-03-05 14:07.
                    holder.time.setText(DateTools.toDateString(DateTools.toDate(rechargeInfo.getRechargeTime()), "yyyy-MM-dd HH:mm"));
                    holder.money.setText("¥" + rechargeInfo.getRechargeMoney());
                    // Method 1 maps to the first payment label, and every other value maps to the
                    // second.
                    holder.method.setText(rechargeInfo.getMethod() == 1 ? "支付宝" : "微信");
                    // Only status 0 shows the failure text; any other value shows success.
                    holder.status.setText(rechargeInfo.getStatus() == 0 ? "(充值失败,请联系管理员)" : "(充值成功)");
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with 10 rows loaded the trigger fires when the last visible
                // position is 9 and the list is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore
                        && mLayoutManager.findLastVisibleItemPosition() == mList.size() - 1) {
                    hasMore = false;
                    mCurrentPage++;
                    work(true);
                }
            }
        });
    }

}
