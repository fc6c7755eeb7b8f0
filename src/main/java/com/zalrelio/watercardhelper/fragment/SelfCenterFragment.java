/*
 * Builds the personal-center screen. onCreateView sets up the title bar, onActivityCreated tags
 * the four list items with flags 1 to 4 and fills in the version and cache size, and onResume
 * reloads nickname, number and avatar from PresenceManager every time the screen shows. Clicks on
 * the avatar and logout button reach onClick, and list items reach onClickItem, which opens
 * activities, clears the cache on a worker thread or starts a version check. The cache clear
 * reports back through mHandler with message 999. A newer version opens an update dialog whose
 * download events go to updateListener.
 */
package com.zalrelio.watercardhelper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.WaterApplication;
import com.zalrelio.watercardhelper.activity.AboutActivity;
import com.zalrelio.watercardhelper.activity.LoginActivity;
import com.zalrelio.watercardhelper.activity.SuggestActivity;
import com.zalrelio.watercardhelper.activity.UserInfoActivity;
import com.zalrelio.watercardhelper.bean.HttpType;
import com.zalrelio.watercardhelper.bean.JsonParamter;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;
import com.zalrelio.watercardhelper.bean.VersionInfo;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.http.NetApi;
import com.zalrelio.watercardhelper.view.AppTitleLayout;
import com.zalrelio.watercardhelper.view.CommonHintDialog;
import com.zalrelio.watercardhelper.view.ShowItemLayout;

import java.util.Map;

import org.alralix.config.ModuleConfig;
import org.alralix.config.PresenceManager;
import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.manager.AppActivityManager;
import org.alralix.manager.AppVersionManager;
import org.alralix.util.AppUtil;
import org.alralix.util.PathUtil;
import org.alralix.view.ShaderImageView;

/**
 * 个人中心
 */
@InjectLayout(layout = R.layout.fragment_user_center)
public class SelfCenterFragment extends BaseFragment implements ShowItemLayout.OnClickItemListener{

	@InjectView(id = R.id.title_bar)
	private AppTitleLayout mTitleLayout; 
	
	@InjectView(id = R.id.user_icon, onClick = "this")
	private ShaderImageView mUserIcon; 
	
	@InjectView(id = R.id.user_nick)
	private TextView mUserNick; 
	
	@InjectView(id = R.id.user_no)
	private TextView mUserNo; 
	
	@InjectView(id = R.id.suggest_layout)
	private ShowItemLayout mSuggestLayout; 
	
	@InjectView(id = R.id.cache_layout)
	private ShowItemLayout mCacheLayout; 
	
	@InjectView(id = R.id.about_layout)
	private ShowItemLayout mAboutLayout; 
	
	@InjectView(id = R.id.version_layout)
	private ShowItemLayout mVersionLayout; 
	   
	@InjectView(id = R.id.login_out_btn, onClick = "this")
	private Button mButton; 
	
	private View rootLayout;

	private CommonHintDialog mDialog;

	private Map<String, Object> map;
	
	/**
	 * One Intent is reused for every navigation here; setClass replaces the target each time, but
	 * an extra once put on it (such as "nick") stays attached to later launches.
	 */
	private Intent intent = new Intent();
	
	/**
	 * Returns this so the call can be chained after construction; map stays null until this runs.
	 */
	public SelfCenterFragment setMap(Map<String, Object> map){
		this.map = map;
		return this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The previous root is passed back in, and the title-bar calls below work on the view this
		// returns, so it has to come first.
		rootLayout = setRootView(rootLayout);  
		
		mTitleLayout.setTitleText("我的");
		 
		mTitleLayout.setTitleClickListener(this);
		
		mTitleLayout.disableLeftButton();
		
		return rootLayout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Sets the download folder and file name before the version item (flag 4) can start any
		// update.
		AppVersionManager.getInstance().configApkPath(PathUtil.getInstance().getFilePath(), "water_card_helper.apk");
		
		// These flags are what onClickItem switches on: 1 suggest, 2 cache, 3 about, 4 version
		// check.
		mSuggestLayout.setFlag(1, this);
		mCacheLayout.setFlag(2, this);
		mAboutLayout.setFlag(3, this);
		mVersionLayout.setFlag(4, this);
		
		// If the version lookup throws, the cache size is skipped as well; either failure only
		// prints the trace and leaves the item text as it was.
		try {
			mVersionLayout.setContent(AppVersionManager.getInstance().getAppVersionName(mActivity));
			mCacheLayout.setContent(AppUtil.getInstance().getTotalCacheSize(mActivity));	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	} 
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {  
		super.onResume(); 
		
		mUserNick.setClickable(false);
		mUserNo.setVisibility(View.VISIBLE);
		
		// The null default tells a missing nickname apart; then the stored phone number is shown
		// instead, and a stored nickname goes through decodeEmoji first.
		if(PresenceManager.getInstance().getString(HttpHelper.ACTION.KEY_USER_NICK, null) == null)
			mUserNick.setText(PresenceManager.getInstance().getString(HttpHelper.ACTION.KEY_USER_PHONE));		
		else
			mUserNick.setText(decodeEmoji(PresenceManager.getInstance().getString(HttpHelper.ACTION.KEY_USER_NICK)));	
		
		mUserNo.setText(PresenceManager.getInstance().getString(HttpHelper.ACTION.KEY_USER_NO));
		
		if(PresenceManager.getInstance().getString(HttpHelper.ACTION.KEY_USER_ICON, null) != null){
			String path = "file://"+PathUtil.getInstance().decodeBase64ToImg(PresenceManager.getInstance().getString(HttpHelper.ACTION.KEY_USER_ICON), "/"+PresenceManager.getInstance().getString(HttpHelper.ACTION.KEY_USER_NO));	
			mImageLoader.displayImage(path, mUserIcon, WaterApplication.getImageLoadOption(R.mipmap.icon_morentouxiang));
		}
		
		onRequest();
	} 
	
	@Override
	public void onRefreshView() { 
		super.onRefreshView();  
	}
  
	public void onRequest() {
		
		if(map == null){ 
		
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) { 
		super.onClick(v); 
		
		// The nickname currently on screen is passed along as the "nick" extra.
		if(v.getId() == R.id.user_icon){
			intent.setClass(mActivity, UserInfoActivity.class);
			intent.putExtra("nick", mUserNick.getText().toString());
			mActivity.startActivityWithAnim(mActivity, intent);
		}else if(v.getId() == R.id.login_out_btn){
			loginOut();
		}
		
	} 
   
	private void loginOut(){
		
		// The confirm dialog is built once and reused on later logout clicks.
		if(mDialog == null){
			mDialog = new CommonHintDialog(mActivity, new CommonHintDialog.OnClickHintDialogListener() {
				
				@Override
				public boolean onClickItem(int flag) {
					// Flag 0 is the left, confirming button. Logout runs only when a token is
					// stored, and since logout blanks the id, token and phone with "" rather than
					// removing them, the check compares against the empty string.
					if(flag == 0 && !PresenceManager.getInstance().getString("furniture_key_token").equals("")){
						map.clear(); 
						PresenceManager.getInstance().putString(HttpHelper.ACTION.KEY_USER_ID, "");
						PresenceManager.getInstance().putString("furniture_key_token", "");
						PresenceManager.getInstance().putString(HttpHelper.ACTION.KEY_USER_PHONE, "");
						// The login screen is started first, then every tracked activity is
						// finished.
						mActivity.startActivityWithAnim(mActivity, new Intent(mActivity, LoginActivity.class));
						AppActivityManager.getInstance().finishAllActivity();
					}
					return true;
				}
			});
			mDialog.setContent("确认退出?").setLeftText("确定").setRightText("取消").setTitleVisibility(View.GONE).setNoticeVisibility(View.VISIBLE);
		}
		
		mDialog.show(); 
	}
	
	private CommonHintDialog updateDialog;
	
	/**
	 * Turns pause, failure and background-download events into toasts; both the forced path and
	 * the dialog path pass this same listener to updateApk.
	 */
	private AppVersionManager.OnUpdateListener updateListener = new AppVersionManager.OnUpdateListener() {
		
		@Override
		public void onPause() {
			showToast("暂停下载");
		}
		
		@Override
		public void onDownLoadFailed() {
			showToast("下载失败");
		}
		
		@Override
		public void onClickBackground() {
			showToast("转为后台下载");
		}
	};
	
	private void checkVersion(){
		
		map.clear();
		
		JsonParamter paramter = new JsonParamter();
		paramter.setRequestType(HttpType.CHECK_UPDATE);
		
		VersionInfo versionInfo = new VersionInfo();
		// The request carries client type 1 and the installed version code.
		versionInfo.setClientType(1);
		versionInfo.setClientCode(AppVersionManager.getInstance().getAppVersionCode(mActivity));
		paramter.setRequestParamter(versionInfo);
		
		NetApi.getInstance().executeJsonRequest(HttpHelper.BUSINESS.REQUEST_CHECK_VERSION, paramter, null, new NetApi.ResponseResult<VersionInfo>() {

			@Override
			public void onResponse(ResponseJson<VersionInfo> responseJson, ResponseListJson<VersionInfo> listJson, String... values) {
				
				final VersionInfo version = responseJson.getData();
				
				version.setForceUpgrade(false);
				
				if(version.isForceUpgrade())
					AppVersionManager.getInstance().updateApk(version.getApkPath(), updateListener); 
				else 
					if(version.getMajorCode() <= AppVersionManager.getInstance().getAppVersionCode(mActivity))
						showToast("已是最新版本");
					else
						showUpdateDialog(version);
					
			}
		});
		 
	}
	
	private void showUpdateDialog(final VersionInfo version){
		
		// Built from each answer, so the text and the package are the latest release's.
		updateDialog = new CommonHintDialog(mActivity, new CommonHintDialog.OnClickHintDialogListener() {
			
			@Override
			public boolean onClickItem(int flag) {
				// Only the left button (flag 0) starts downloading this version's package; every
				// click returns true.
				if(flag == 0)
					AppVersionManager.getInstance().updateApk(version.getApkPath(), updateListener);
				return true;
			}
		});
		// Each "&" in the server's update text becomes a line break. The width is the screen width
		// minus eight normal margins, for example 1080 − 8 × 16 = 952.
		updateDialog.setTitleVisibility(View.GONE).setNoticeVisibility(View.VISIBLE)
		.setContent("已检查到新版本").setNextContentText(version.getUpdateText().replaceAll("&", "\n")).setLeftText("更新").setRightText("忽略")
		.setContentColor(getAppColor(R.color.main_color)).setLayoutWidth(ModuleConfig.SCREEN_WIDTH - getPixel(R.dimen.margin_normal_size) * 8);
		
		updateDialog.show(); 
	}

	@Override
	public void onClickItem(int flag) { 

		switch (flag) {
		case 1:
			intent.setClass(mActivity, SuggestActivity.class);
			mActivity.startActivityWithAnim(mActivity, intent);
			break;
		case 2:	
			
			// File deletion runs off the UI thread, and message 999 hands the finish back to
			// mHandler so views are touched only there.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Clears both the generated "cache" folder and the cache AppUtil clears.
					PathUtil.getInstance().deleteFile(PathUtil.getInstance().generatePath(mActivity, "cache"));
					AppUtil.getInstance().clearAllCache(mActivity);
					mHandler.sendEmptyMessage(999);
				}
			}).start();
			
			// disable the item until clearing has finished
			mCacheLayout.setFlag(2, null);
			break;
		case 3:
			intent.setClass(mActivity, AboutActivity.class);
			mActivity.startActivityWithAnim(mActivity, intent);
			break;
		case 4:
			checkVersion();
			break;
		default:
			break;
		} 
	}
	
	/**
	 * handleMessage runs on the thread that created this Handler; 999 is the only code it acts on.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 999){
				try {
					// Recomputes the size after clearing and then reattaches the listener, which
					// turns the item back on. If the size lookup throws, the item stays disabled.
					mCacheLayout.setContent(AppUtil.getInstance().getTotalCacheSize(mActivity));
					mCacheLayout.setFlag(2,SelfCenterFragment.this);
					showToast("已清除!");
				} catch (Exception e) { 
					e.printStackTrace();
				}
			}
		};
	};
}
