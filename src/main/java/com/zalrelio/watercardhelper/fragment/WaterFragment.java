/*
 * Shows the water-card screen. It shows the card number from PresenceManager once the activity
 * exists, and onRequest rereads the balance and water amount on every resume or refresh. Three
 * list items, tagged 1 to 3 in onCreateView, and the recharge button open other activities through
 * the MainActivity given to setOwner. setMap stores a map this class never reads.
 */
package com.zalrelio.watercardhelper.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.activity.BillActivity;
import com.zalrelio.watercardhelper.activity.MainActivity;
import com.zalrelio.watercardhelper.activity.RechargeActivity;
import com.zalrelio.watercardhelper.activity.RechargeRecordActivity;
import com.zalrelio.watercardhelper.activity.UseRecordActivity;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.view.AppTitleLayout;
import com.zalrelio.watercardhelper.view.ShowItemLayout;

import java.util.Map;

import org.alralix.config.PresenceManager;
import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;

@InjectLayout(layout = R.layout.fragment_water)
public class WaterFragment extends BaseFragment implements ShowItemLayout.OnClickItemListener{
	
	@InjectView(id = R.id.title_bar)
	private AppTitleLayout mTitleLayout; 
	
	@InjectView(id = R.id.recharge_layout)
	private ShowItemLayout mRechargeLayout; 
	
	@InjectView(id = R.id.use_layout)
	private ShowItemLayout mUseLayout; 
	
	@InjectView(id = R.id.bill_layout)
	private ShowItemLayout mBillLayout; 
	
	@InjectView(id = R.id.text_card)
	private TextView cardView;
	
	@InjectView(id = R.id.text_money)
	private TextView moneyView;
	
	@InjectView(id = R.id.text_water)
	private TextView waterView;
	/**
	 * Filled from getArguments in onActivityCreated; nothing in this class reads it after that.
	 */
	protected Bundle fragmentArgs;
	
	private Intent intent;
	@InjectView(id = R.id.recharge_btn, onClick = "this")
	private Button mBtn;
	
	private View mRootLayout;
	/**
	 * Set only by setOwner; every activity launch in this class goes through it.
	 */
	private MainActivity mActivity;

	private Map<String, Object> map;
	
	private Handler handler;
	
	public WaterFragment setMap(Map<String, Object> map){
		this.map = map;
		return this;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRootLayout = setRootView(mRootLayout);

		mTitleLayout.setTitleText("用水");
		mTitleLayout.setTitleClickListener(this);
		mTitleLayout.disableLeftButton();
		
		// onClickItem reads these flags: 1 recharge records, 2 use records, 3 monthly bill.
		mRechargeLayout.setFlag(1, this);
		mUseLayout.setFlag(2, this);
		mBillLayout.setFlag(3, this);
		
		return mRootLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

		fragmentArgs = getArguments();
		
		// The card number is read once here and not on later resumes, unlike money and water.
		cardView.setText(PresenceManager.getInstance().getString(HttpHelper.ACTION.KEY_USER_NO));
	}
	/**
	 * Shows the stored "money" and "number" strings with a currency sign in front and a millilitre
	 * suffix after.
	 */
	private void onRequest() {
		moneyView.setText("¥"+PresenceManager.getInstance().getString("money"));
		waterView.setText(PresenceManager.getInstance().getString("number")+"毫升");
	}
	
	public WaterFragment setOwner(MainActivity mainActivity) {
		mActivity = mainActivity;
		return this;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() { 
		super.onResume();
		
		onRequest();
	} 
  
	@Override
	public void onRefreshView() { 
		super.onRefreshView(); 
		// A refresh reuses onRequest, so new stored values show without waiting for a resume.
		onRequest();
	}
   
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
		// The recharge button always gets a fresh Intent and leaves the intent field alone.
		if(v.getId()==R.id.recharge_btn){
			mActivity.startActivityWithAnim(mActivity, new Intent(mActivity,RechargeActivity.class));
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClickItem(int flag) {
		// A new Intent is built on each click, so the bill's "title" extra never carries over to
		// the record screens.
		if(flag==1){
			intent = new Intent(mActivity,RechargeRecordActivity.class);
		}else if(flag==2){
			intent = new Intent(mActivity,UseRecordActivity.class);
		}else if(flag==3){
			intent = new Intent(mActivity,BillActivity.class);
			intent.putExtra("title", "月度账单");
		}
		mActivity.startActivityWithAnim(mActivity, intent);
	}
}
