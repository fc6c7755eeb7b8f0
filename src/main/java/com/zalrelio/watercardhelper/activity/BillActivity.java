/*
 * Shows one month's consumption and recharge records in one list, with consumption entries on the
 * left side and recharge entries on the right. configView seeds dateDisplay with the current
 * month, derives the millisecond range startTime/endTime through setTime, and builds the
 * RecyclerView over mList. onRequest sends the consumption query for that range; once it answers,
 * getRechargeList sends the recharge query through the same shared map. Each response appends to
 * mList, and the second one sorts the combined list. Picking a month in the dialog updates
 * dateDisplay, recomputes the range and restarts the chain, while late answers for an earlier
 * month are dropped.
 */
package com.zalrelio.watercardhelper.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.LayoutManager;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.view.View;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.bean.BillInfo;
import com.zalrelio.watercardhelper.bean.ConsumptionInfo;
import com.zalrelio.watercardhelper.bean.HttpType;
import com.zalrelio.watercardhelper.bean.RechargeInfo;
import com.zalrelio.watercardhelper.bean.ResponseCharge;
import com.zalrelio.watercardhelper.bean.ResponseConsumption;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;
import com.zalrelio.watercardhelper.holder.BillHolder;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.http.HttpHelper.BUSINESS;
import com.zalrelio.watercardhelper.http.NetApi;
import com.zalrelio.watercardhelper.http.NetApi.ResponseResult;
import com.zalrelio.watercardhelper.util.DateUtil;
import com.zalrelio.watercardhelper.view.AppTitleLayout;
import com.zalrelio.watercardhelper.view.MonthSelectDialog;
import com.zalrelio.watercardhelper.view.MonthSelectDialog.MonthSelectDialogListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.alralix.adapter.BaseHolder;
import org.alralix.adapter.DividerItemDecoration;
import org.alralix.adapter.RecyclerAdapter;
import org.alralix.adapter.RecyclerAdapter.OnLoadRecycleViewData;
import org.alralix.config.ModuleConfig;
import org.alralix.inject.InjectCore;
import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.tools.DateTools;

@InjectLayout(layout = R.layout.activity_bill)
public class BillActivity extends BaseActivity{
    
    /**
     * Maps Calendar's zero-based month to the shown month number, so index 0 shows 1 and index 11
     * shows 12.
     */
    protected static final int[] MONTH = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9,
        10, 11, 12 };

    /**
     * Holds the year and month whose range is queried; setMonth creates it once and the dialog
     * callback mutates it in place.
     */
    protected Calendar dateDisplay;

    protected MonthSelectDialog mMonthPickDialog;

    /** 设置年份 */
    protected int mYearId = 0;
    protected ArrayList<Integer> mAllYear = new ArrayList<Integer>();
    /** 设置月份 */
    protected int mMonthId = 0;
    
    
    @InjectView(id = R.id.title_bar)
    private AppTitleLayout mTitleLayout;
    
    @InjectView(id = R.id.text_month, onClick = "this")
    private TextView monthView;
    
    @InjectView(id = R.id.recyler_view)
    private RecyclerView mRecyclerView;
    
    private RecyclerAdapter<BillHolder> mAdapter;
    
    /**
     * The same list backs the adapter and receives both responses, so clearing or appending here
     * changes what the RecyclerView shows.
     */
    private List<BillInfo> mList = new ArrayList<>();

    @Override
    protected void loadTitleBar() {
        super.loadTitleBar();
        mTitleLayout.setTitleText("月度账单");
        mTitleLayout.enableLeftButton();
        mTitleLayout.setTitleClickListener(this);
    } 
    
    @Override
    protected void configView() {
        super.configView();
        setMonth(null);
        initRecylerView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.text_month) {
            selectMonth();
        }
    }
    
    /**
     * Epoch milliseconds bounding the shown month, written only by setTime and read both when
     * building a request and when checking whether a response is stale.
     */
    private long endTime;
    private long startTime;
    
    /**
     * 显示选择时间
     */
    private void setMonth(Date date) {
        // Only the first call creates dateDisplay; later calls reuse the existing calendar and
        // leave the date argument unapplied.
        if(dateDisplay == null) {
            dateDisplay = Calendar.getInstance();
            if (date != null) {
                dateDisplay.setTime(date);
            }
        }
        mAllYear = getAllYear(dateDisplay);
        mMonthId = dateDisplay.get(Calendar.MONTH);
        // mMonthId comes from Calendar.MONTH and is zero-based, so a value of 2 is shown as 3月
        // through MONTH.
        monthView.setText(String.valueOf(mAllYear.get(mYearId)) + "年" + MONTH[mMonthId] + "月");
        // Recomputes the range so that a following onRequest queries the month just displayed.
        setTime();
    }
    
    private void setTime() {
        // Works on a clone so that moving to the first and last day never alters the month held in
        // dateDisplay.
        Calendar calendar = (Calendar) dateDisplay.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The time is normalised to the start of day 1 through DateUtil's string form, parsed back
        // with the pattern yyyy-MM-dd HH:mm:ss.
        calendar.setTime(DateUtil.toDate(DateUtil.getDayStartTime(calendar.getTime()
                .getTime()), "yyyy-MM-dd HH:mm:ss"));
        startTime = calendar.getTime().getTime();
        // Adding one month and then subtracting one day lands on the month's last day. In a 31-day
        // month, day 1 moves to day 1 of the next month and back to day 31.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // Adds a full day minus one second, so endTime is 23:59:59 on the last day and records
        // from that whole day fall inside the range.
        endTime = calendar.getTime().getTime() + 24L * 60 * 60 * 1000 - 1000;
    }

    /** 获取全部年份 */
    public ArrayList<Integer> getAllYear(Calendar calendar) {
        int currentYear = calendar.get(Calendar.YEAR);
        ArrayList<Integer> year = new ArrayList<Integer>();
        // Years up to 2017 collapse to the single entry 2017, and mYearId is then left as it was.
        if (currentYear <= 2017) {
            year.add(2017);
        } else {
            // The list runs from 2017 up to the current year inclusive. A current year of 2020
            // gives size 3, the list 2017 to 2020, and mYearId 3.
            int size = currentYear - 2017;
            for (int i = 0; i <= size; i++) {
                int yearValue = i + 2017;
                year.add(yearValue);
                if (yearValue == currentYear) {
                    mYearId = i;
                }
            }
        }
        return year;
    }
    
    private void selectMonth() {
        // The dialog is built only once, with the year and month current at the first opening.
        // Later openings reuse it.
        if (mMonthPickDialog == null) {
            mMonthPickDialog = new MonthSelectDialog(mActivity,
                    R.style.Dialog, mAllYear.get(mYearId), mMonthId);
        }
        // The listener is set again on every opening, so only the latest callback instance is
        // attached.
        mMonthPickDialog.setMonthSelectDialogListener(
                new MonthSelectDialogListener() {
                    @Override
                    public void onMonthSelected(int year,
                            int checkedId) {
                        mMonthId = checkedId;
                        monthView.setText(
                                year + "年" + MONTH[mMonthId] + "月");
                        // Both calendar fields change before setTime runs, so the new range and
                        // the following request match the chosen year and month.
                        dateDisplay.set(Calendar.YEAR, year);
                        dateDisplay.set(Calendar.MONTH, mMonthId);
                        setTime();
                        onRequest();
                    }
                });
        mMonthPickDialog.show();
    }
    
    @Override
    public void onRequest() {
        // Does nothing when the shared map is null, which leaves mList and the displayed list
        // unchanged.
        if(map != null) {
            map.clear();
            // Old entries are cleared before any response arrives, so both answers for the new
            // month append to an empty list.
            mList.clear();
            map.put("requestType", HttpType.GET_CONSUMPTION_MONTH);
            map.put("userNo", mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_NO));
            map.put("startTime", startTime);
            map.put("endTime", endTime);
            // A month chosen since then makes this answer stale.
            final long month = startTime;
            // The consumption answer starts the recharge request, so the two requests never share
            // the map at the same time.
            NetApi.getInstance().executeFormRequest(BUSINESS.REQUEST_GET_CONSUMPTION_LIST, map, 
                    new ResponseResult<ResponseConsumption>() {
                        
                        @Override
                        public void onStatus(int status, String... msg) {
                            super.onStatus(status, msg);
                        }

                        @Override
                        public void onResponse(ResponseJson<ResponseConsumption> responseJson,
                                ResponseListJson<ResponseConsumption> listJson,
                                String... args) {
                            // After a month switch, mList already belongs to the new month, and
                            // returning here also keeps this stale answer from starting a recharge
                            // query.
                            if (month != startTime) {
                                return;
                            }
                            // Without records, no rows are added or redrawn, but the recharge
                            // query still runs below.
                            if (responseJson.getData().getRecords() != null) {
                                for (ConsumptionInfo consumptionInfo : responseJson
                                        .getData().getRecords()) {
                                    // Type 1 marks a consumption entry, which onLoadData draws on
                                    // the left with a minus sign.
                                    mList.add(
                                            new BillInfo(consumptionInfo
                                                    .getEndTime(),
                                                    consumptionInfo
                                                            .getMoney(), 1));
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                            //充值记录
                            getRechargeList();
                        }
            }, null);
        }
    }
    
    /**
     * 充值记录
     */
    private void getRechargeList() {
        // Clearing first drops the consumption keys so that only the recharge parameters are sent.
        map.clear();
        map.put("requestType", HttpType.GET_RECHARGE_MONTH);
        map.put("userNo", mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_NO));
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        
        // Captured again because this request can be answered after another month's onRequest has
        // already reset startTime.
        final long month = startTime;
        NetApi.getInstance().executeFormRequest(BUSINESS.REQUEST_GET_RECHARGE_LIST, map, 
                new ResponseResult<ResponseCharge>() {
            
                    @Override
                    public void onStatus(int status, String... msg) {
                        super.onStatus(status, msg);
                    }

                    @Override
                    public void onResponse(ResponseJson<ResponseCharge> responseJson,
                            ResponseListJson<ResponseCharge> listJson,
                            String... args) {
                        if (month != startTime) {
                            return;
                        }
                        // Type 2 entries are added here, and onLoadData draws them on the right
                        // with a plus sign.
                        if (responseJson.getData().getRecords() != null) {
                            for (RechargeInfo rechargeInfo : responseJson
                                    .getData().getRecords()) {
                                mList.add(new BillInfo(rechargeInfo
                                        .getRechargeTime(),
                                        rechargeInfo.getRechargeMoney(), 2));
                            }
                            // Sorting happens only once both kinds of entry are in mList, using
                            // BillInfo's natural ordering, and only when the recharge answer has
                            // records.
                            Collections.sort(mList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
        }, null);
    }
    
    /**
     * 初始化RecylerView
     */
    private void initRecylerView() {
        LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerAdapter<BillHolder>(mList, new OnLoadRecycleViewData<BillHolder>() {

            @Override
            public BaseHolder<BillHolder> onCreateHolder(int i) {
                BillHolder holder = new BillHolder();
                // InjectCore builds the row view for the holder and fills its fields, so
                // holder.layout can be used on the next line.
                View view = InjectCore.injectObject(holder, mContext, false);
                // Forces each row to the full screen width.
                holder.layout.getLayoutParams().width = ModuleConfig.SCREEN_WIDTH;
                return new BaseHolder<BillHolder>(view, holder);
            }

            @Override
            public void onLoadData(BaseHolder<BillHolder> viewHolder, int i) {
                // Guards against a position past the end of mList, which was cleared before the
                // adapter was notified.
                if(i >= mList.size()) {
                    return;
                }
                BillHolder holder = viewHolder.getHolder();
                BillInfo billInfo = (BillInfo) mAdapter.getList().get(i);
                // Type 1 shows only the left layout and any other type shows only the right one.
                // Both views are set each time, because recycled rows keep their previous
                // visibility.
                if(billInfo.getType() == 1) {
                    holder.rightLayout.setVisibility(View.GONE);
                    holder.leftLayout.setVisibility(View.VISIBLE);
                    holder.leftTime.setText(DateTools.toDateString(DateTools.toDate(billInfo.getTime()), "yyyy-MM-dd HH:mm"));
                    holder.leftMoney.setText("¥-"+ billInfo.getMoney());
                } else {
                    holder.leftLayout.setVisibility(View.GONE);
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    holder.rightTime.setText(DateTools.toDateString(DateTools.toDate(billInfo.getTime()), "yyyy-MM-dd HH:mm"));
                    holder.rightMoney.setText("¥+" + billInfo.getMoney());
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                    int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }
}
