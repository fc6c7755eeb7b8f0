/*
 * Shows the user's water-card balance and a one-month line chart of daily water use.
 * onActivityCreated fixes the time window with setTime and then calls onRequest, which sends the
 * shared map to the consumption endpoint; the response drives the balance ticker through
 * configTicker and hands the records to drawView. drawView configures the chart, and getData
 * builds day labels and per-day totals on a worker thread, then posts them through the handler to
 * notifyDataChanged, which draws them. setMap must be called before any request is sent, and
 * onRefreshView re-fetches only the balance.
 */
package com.zalrelio.watercardhelper.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.activity.MainActivity;
import com.zalrelio.watercardhelper.bean.ConsumptionInfo;
import com.zalrelio.watercardhelper.bean.HttpType;
import com.zalrelio.watercardhelper.bean.ResponseConsumption;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;
import com.zalrelio.watercardhelper.bean.UserInfo;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.http.NetApi;
import com.zalrelio.watercardhelper.util.DateUtil;
import com.zalrelio.watercardhelper.view.AppTitleLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.alralix.config.ModuleConfig;
import org.alralix.config.PresenceManager;
import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.tools.DateTools;
import org.alralix.view.PullToRefreshLayout;
import org.alralix.view.PullableScrollView;

/**************************************************
 *                  功能描述   主页
 **************************************************/
@InjectLayout(layout = R.layout.fragment_home)
@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment {
	
	private Intent intent;
	protected Bundle fragmentArgs;
	private View mRootLayout;
	@InjectView(id = R.id.title_bar)
	private AppTitleLayout mTitleLayout;
	@InjectView(id = R.id.bottom_more_layout)
	private RelativeLayout mBottomMoreLayout;
	@InjectView(id = R.id.chart1)
	private LineChart mChart;
	@InjectView(id = R.id.refresh_view)
	private PullToRefreshLayout mRefreshLayout;
    @InjectView(id = R.id.scroll_view)
    private PullableScrollView mScrollView;
    @InjectView(id = R.id.left_money)
    private TickerView mLeftMoney;
    private MainActivity mActivity;
    
    /**
     * Window bounds in epoch milliseconds, set by setTime: endTime is today's midnight, startTime
     * is 23:59:59 on the same day one month earlier, and firstTime is midnight on the first day of
     * this month.
     */
    private long startTime;
    private long endTime;
    private long firstTime;
    /**
     * Label and value arrays rebuilt by setMonthParam and filled by setValues; they are shared
     * state, so getData runs both calls together under the fragment's lock.
     */
    private String[] xValues;
    private String[] yValues;
    private Handler handler = new Handler();
    private List<ConsumptionInfo> list;
    /**
     * Milliseconds between ticker steps and also the ticker's animation duration; the runnable
     * falls back to 200 ms if this is 0.
     */
    private long delayTime =500;
    /**
     * Latest balance from the server; -1 means no response has arrived yet, which keeps onResume
     * from starting the count-up.
     */
    private float totalMoney=-1f;
    /**
     * Number of one-unit steps the ticker animates before it reaches totalMoney, from 1 to 10.
     */
    private int leftValue;
    /**
     * Keeps the runnable reposting itself; onUpdate clears it once the ticker reaches totalMoney.
     */
    private boolean resumed;
    /**
     * Sum of usage for records ending on or after firstTime, that is this month's usage, saved
     * under the key number.
     */
    private float totalNumber=0;
    /**
     * Request parameters supplied by setMap; each request clears and refills this same map, and
     * without it no request is sent.
     */
    private Map<String, Object> map;
    
    public HomeFragment setMap(Map<String, Object> map){
    	this.map=map;
    	return this;
    }
    
    /**
     * Day labels in MM-dd form, newest first, rebuilt on every getData call.
     */
    private List<String> dayLabels = new ArrayList<String>();
    
    /**
     * Count-up loop on the main thread: each run advances the ticker by one through onUpdate and
     * reposts itself after delayTime until onUpdate sets resumed to false.
     */
    private Runnable runnable = new Runnable() {
		public void run() {
			onUpdate();
			if(resumed)
				handler.postDelayed(this, delayTime==0?200:delayTime);
		}
	};
	/**
	 * Receives the finished arrays on the main thread, as posted by getData, and redraws the
	 * chart.
	 */
	private OnDataChangedListener listener = new OnDataChangedListener() {
		
		public void onChanged(String[] xx, String[] yy) {
			notifyDataChanged(xx, yy);
		};
	};
	
	
	@SuppressLint("ResourceAsColor")
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mRootLayout = setRootView(mRootLayout);
		//=================设置标题==================
		mTitleLayout.setTitleText("主页");
		mTitleLayout.setTitleClickListener(this);
		mTitleLayout.disableLeftButton();
		//=================设置刷新属性==================
		mScrollView.setCanLoadMore(false);
		mScrollView.setCanRefresh(false);
		//=================隐藏按钮==================
		showBottomMore(false);
		//==============================================
		mLeftMoney.setCharacterLists(TickerUtils.provideNumberList());
	    mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				onRequest();
			}
			
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		return mRootLayout;
	}
	// 每15秒重新生成一次图表数据
	private Runnable mRunnable=new Runnable() {
		@Override
		public void run() {
			while(true){
				try {
					Thread.sleep(15000);
					handler.post(new Runnable() {
						public void run() {
							getData();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentArgs = getArguments();
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) mChart.getLayoutParams();
		// The chart gets the screen height left after the status bar, 48 dp, 190 dp and the tab
		// bar; dp2px is given the activity passed to setOwner.
		params.height=ModuleConfig.SCREEN_HEIGHT-ModuleConfig.STATUS_BAR_HEIGHT-dp2px(mActivity, 48)-dp2px(mActivity, 190)-ModuleConfig.TAB_HEIGHT;
		// setTime must run first, because onRequest sends startTime and endTime.
		setTime();
		onRequest();
	}
	
	
	private void onUpdate(){
		resumed=true;
		// Nothing to animate when the balance is zero or configTicker has not yet stored a start
		// value in the tag.
		if(totalMoney==0||mLeftMoney.getTag()==null)
			return;
		Float now = (Float)mLeftMoney.getTag();
		// Stops once the count reaches totalMoney; since each step adds 1 to a start value exactly
		// leftValue below it, the last step lands on totalMoney itself.
		if(now >= totalMoney){
			//=================到达最终值，Runnable当前动作执行完不会继续执行，除非改变新值==================
			resumed=false;
			return;
		}
		now ++;
		mLeftMoney.setTag(now);
		mLeftMoney.setText(decimalFormat.format(now), true);
	}
	private void configTicker(){
		
		mLeftMoney.setAnimationDuration(delayTime);
		// Balances of 10 or less are shown directly, without counting up.
		if(totalMoney<=10){
			mLeftMoney.setText(decimalFormat.format(totalMoney), false);
			return;
		}else{
			// The cast binds before %, so the integer part is taken modulo 11: 37.5 gives 37 % 11
			// = 4, so the ticker starts at 33.5 and reaches 37.5 after four steps; a remainder of
			// 0, as for 44, becomes 5 so there is always some animation.
			leftValue=(int) totalMoney%11;
			if(leftValue==0){
				leftValue=5;
			}
		mLeftMoney.setTag(totalMoney-leftValue);
		mLeftMoney.setText(decimalFormat.format(totalMoney-leftValue), false);
		//=======================移除已有的runnable后重新执行====================
		handler.removeCallbacks(runnable);
		handler.post(runnable);
		}
	}
    public void showBottomMore(boolean value){
    	if(mBottomMoreLayout!=null){
    	   mBottomMoreLayout.setVisibility(value?View.VISIBLE:View.INVISIBLE);
    	}
    }
    private void setTime(){
    	Calendar dateDisplay = Calendar.getInstance();
    	Calendar dayStart = (Calendar) dateDisplay.clone();
    	// Round-trips through a formatted string to drop the time of day, so endTime becomes
    	// today's midnight.
    	dayStart.setTime(DateUtil.toDate(DateUtil.getDayStartTime(dayStart.getTime().getTime()), "yyyy-MM-dd HH:mm:ss"));
    	endTime=dayStart.getTime().getTime();
    	
    	dayStart.add(Calendar.MONTH, -1);
    	// Adding a day minus one second gives 23:59:59 on the same day last month; for a midnight
    	// of Mar 15 this is Feb 15 23:59:59, so setMonthParam stops before labelling Feb 15.
    	startTime=dayStart.getTime().getTime()+86400000-1000;
    	
    	Calendar monthStart = (Calendar) dateDisplay.clone();
    	monthStart.set(Calendar.DAY_OF_MONTH, 1);
    	monthStart.setTime(DateUtil.toDate(DateUtil.getDayStartTime(monthStart.getTime().getTime()), "yyyy-MM-dd HH:mm:ss"));
    	// Midnight on the first of this month; setValues counts toward totalNumber only the
    	// records ending at or after it.
    	firstTime=monthStart.getTime().getTime();
    }
    
    private void onRequest(){
    	// Without a map from setMap nothing is sent.
    	if(map!=null){
    		map.clear();
    		map.put("requestType", HttpType.GET_CONSUMPTION_MONTH);
    		map.put("userNo", PresenceManager.getInstance().getString(HttpHelper.ACTION.KEY_USER_NO));
    		map.put("startTime", startTime);
    		map.put("endTime", endTime);
    		NetApi.getInstance().executeFormRequest(HttpHelper.BUSINESS.REQUEST_GET_CONSUMPTION_LIST, map, new NetApi.ResponseResult<ResponseConsumption>() {

				@Override
				public void onResponse(ResponseJson<ResponseConsumption> mResponse,
						ResponseListJson<ResponseConsumption> mListResponse,
						String... args) {
					// Ends the pull-to-refresh state whatever the response holds.
					mRefreshLayout.refreshFinish(0);
					UserInfo info=mResponse.getData()==null?null:mResponse.getData().getUserInfo();
					if(info!=null){
						// Shows the raw balance at once; for balances above 10 configTicker then
						// replaces it with the animated start value.
						mLeftMoney.setText(""+info.getWaterBillBalance());
						PresenceManager.getInstance().putString("money", ""+info.getWaterBillBalance());
						totalMoney=info.getWaterBillBalance();
						configTicker();
					}
					// Called even without user info; drawView ignores null data.
					drawView(mResponse.getData());
				}
				@Override
				public void onStatus(int status, String... args) {
					super.onStatus(status, args);
					mRefreshLayout.refreshFinish(0);
				}
			},null);
    	}
    	
    }

	/**
	 * Returns this so the call can be chained with setMap when the fragment is built.
	 */
	public HomeFragment setOwner(MainActivity mMainActivity) {
		this.mActivity = mMainActivity;
		return this;
	}
	
	private void drawView(ResponseConsumption data){
		if(data!=null){
			// Stores the records that setValues reads; getData is reached only after this
			// assignment.
			list=data.getRecords();
			onWork();
		}
	}

	
	private void onWork(){
		mChart.setDescription("");
		
        //设置描述文本
		mChart.setDescriptionTextSize(30);

      //如果没有数据的时候，会显示这个，类似ListView的EmptyView
		mChart.setNoDataTextDescription("You need to provide data for the chart.");

		//是否可以拖动
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setPinchZoom(true);

        /***XY轴的设置***/
      //X轴设置显示位置在底部
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setSpaceBetweenLabels(0);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextSize(10f);
        leftAxis.setAxisMinValue(5);
        leftAxis.setStartAtZero(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setTextSize(10f);
        rightAxis.setAxisMinValue(5);
        rightAxis.setStartAtZero(false);

        /***设置数据***/
        getData();
	}
    private void getData(){
    	new Thread(new Runnable() {

			@Override
			public void run() {
				final String[] params;
				final String[] values;
				// Must run before setValues, which fills the arrays created here; one thread at a
				// time, as both share dayLabels, xValues and yValues.
				synchronized (HomeFragment.this) {
					params = setMonthParam();
					values = setValues();
				}
				// Chart work is posted back to the main thread, since Android views may only be
				// changed there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onChanged(params, values);
					}
				});
			}
    	}).start();
    }
    
    
    private String[] setMonthParam(){
    	dayLabels.clear();
    	// Counts back one day at a time from 23:59:59 yesterday while still after startTime: with
    	// today Mar 15 in a non-leap year this yields 03-14 down to 02-16, 27 labels, newest
    	// first.
    	for(long i=endTime-1000; i>startTime; i-=86400000){
    		
    		dayLabels.add(DateTools.toDateString(DateTools.toDate(i), "MM-dd"));
    	}
    	xValues=new String[dayLabels.size()];
    	yValues=new String[dayLabels.size()];
    	for(int i=0; i<dayLabels.size(); i++){
    		xValues[i]=dayLabels.get(i);
    		// Every day starts at 0, so days without records plot as zero.
    		yValues[i]="0";
    	}
    	return xValues;
    }
    private String[] setValues(){
    	totalNumber=0;
    	for(ConsumptionInfo mInfo:list){
    		// Records are matched by MM-dd alone; a record from today has no label and adds
    		// nothing to the chart, yet it still adds to totalNumber.
    		String date=DateTools.toDateString(DateTools.toDate(mInfo.getEndTime()), "MM-dd");
    		for(int k=0; k<this.xValues.length; k++){
    			if(date.equals(xValues[k])){
    				// Sums are kept as strings; a non-numeric number throws NumberFormatException,
    				// which ends the worker thread before anything is posted to the chart.
    				yValues[k]=""+(Float.parseFloat(yValues[k])+Float.parseFloat(mInfo.getNumber()));
    				break;
    			}
    		}
    		if(mInfo.getEndTime()>=firstTime){
    			totalNumber=totalNumber+Float.parseFloat(mInfo.getNumber());
    			
    		}
    		
    	}
    	PresenceManager.getInstance().putString("number", ""+totalNumber);
    	return yValues;
    }
    
    private void setData(String[] xValues, String[] yValues) {

      ArrayList<String> xVals = new ArrayList<String>();
      for (int i = 0; i < xValues.length; i++) {
          xVals.add(xValues[i]);
      }

      ArrayList<Entry> yVals = new ArrayList<Entry>();

      for (int i = 0; i < yValues.length; i++) {
          // Each entry's x is its position in the label array, which pairs it with the label at
          // the same index in xVals.
          yVals.add(new Entry(Float.parseFloat(yValues[i]), i));
      }
      
      // create a dataset and give it a type
    //y轴的数据集合
      LineDataSet dataSet = new LineDataSet(yVals, "用水记录");

      //用y轴的集合来设置参数
      dataSet.setDrawCubic(false);  //不使用圆滑曲线
      dataSet.setCubicIntensity(0.2f);
      dataSet.setDrawFilled(false);  //不填充范围区域颜色
      dataSet.setDrawCircles(true);  //设置有圆点
      dataSet.setLineWidth(2f);    //设置线的宽度
      dataSet.setCircleSize(5f);   //设置小圆的大小
      dataSet.setHighLightColor(Color.rgb(244, 117, 117));
      dataSet.setColor(Color.rgb(244, 117, 117));    //设置曲线的颜色

      
      LineData data = new LineData(xVals, dataSet);


      // set data
      mChart.setData(data);
  }
    private void notifyDataChanged(String[] xValues, String[] yValues) {
        setData(xValues, yValues);
        mChart.animateX(2000);
        mChart.setScaleMinima(0.5f, 1f);
        // get the legend (only possible after setting data)
        Legend l = mChart.getLegend();
        //设置图例样式
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(30);
        l.setTextColor(Color.rgb(244, 117, 117));
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setYOffset(100);
        l.setFormSize(20);
        // Forces a redraw so the new data and legend appear.
        mChart.invalidate();
    }
    
    public interface OnDataChangedListener{
    	void onChanged(String[] xValues, String[] yValues);
    }
    
    @Override
    public void onPause() {
       super.onPause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	resumed = true;
    	// Restarts the count-up each time the fragment resumes, using the same leftValue rule as
    	// configTicker; -1 (no data yet) and balances of 10 or less skip it.
    	if(totalMoney>10&&totalMoney!=-1){
    		leftValue=(int) totalMoney%11;
			if(leftValue==0){
				leftValue=5;
			}
			mLeftMoney.setAnimationDuration(delayTime);
			handler.removeCallbacks(runnable);
			mLeftMoney.setTag(totalMoney-leftValue);
			mLeftMoney.setText(decimalFormat.format(totalMoney-leftValue), false);
			handler.post(runnable);
    	}
    }
    
   @Override
   public void onRefreshView() {
	   // Refreshes only the balance: unlike onRequest it does not call drawView, so the chart
	   // keeps its old data.
	   if(map!=null){
	    		map.clear();
	    		map.put("requestType", HttpType.GET_CONSUMPTION_MONTH);
	    		map.put("userNo", PresenceManager.getInstance().getString(HttpHelper.ACTION.KEY_USER_NO));
	    		map.put("startTime", startTime);
	    		map.put("endTime", endTime);
	    		
	    		NetApi.getInstance().executeFormRequest(HttpHelper.BUSINESS.REQUEST_GET_CONSUMPTION_LIST, map, new NetApi.ResponseResult<ResponseConsumption>() {

					@Override
					public void onResponse(ResponseJson<ResponseConsumption> mResponse,
							ResponseListJson<ResponseConsumption> mListResponse,
							String... args) {
						mRefreshLayout.refreshFinish(0);
						
						UserInfo info=mResponse.getData()==null?null:mResponse.getData().getUserInfo();
						if(info!=null){
							mLeftMoney.setText(""+info.getWaterBillBalance());
							PresenceManager.getInstance().putString("money", ""+info.getWaterBillBalance());
							totalMoney=info.getWaterBillBalance();
							// mActivity comes from setOwner and must be set before a response with
							// user info arrives.
							mActivity.refreshWaterMoney();
							configTicker();
						}
					}
					@Override
					public void onStatus(int status, String... args) {
						super.onStatus(status, args);
						mRefreshLayout.refreshFinish(0);
					}
				},null);
	    	}
	   
   }
   
    /**
     * The title-bar and click callbacks here only defer to BaseFragment.
     */
    @Override
	public void onClickLeftView() {
		super.onClickLeftView();
	}
    @Override
	public void onClickRightView() {
		super.onClickRightView();
	}
    @Override
	public void onClick(View v) {
		super.onClick(v);
	}
    @Override
	public void onDestroy() {
		super.onDestroy();
	}
}
