/*
 * Shows the user's profile rows (avatar, nickname, password, water card and phone binding) and
 * sends a tap on each row to another screen or to a photo picker. Each row is tagged 0 to 4
 * through setFlag, and onClickItem switches on that tag. The avatar path runs through PhotoDialog,
 * then onClickPhoto, then the camera or the gallery, and returns in onActivityResult. There the
 * image is shown and passed to uploadUserIcon, which stores it Base64-encoded under KEY_USER_ICON.
 * configView reads that stored value back to show the avatar the next time the screen opens.
 * Results from the nickname and card screens come back through onActivityResult under their own
 * request codes.
 */
package com.zalrelio.watercardhelper.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.zalrelio.watercardhelper.R;
import com.zalrelio.watercardhelper.WaterApplication;
import com.zalrelio.watercardhelper.bean.HttpType;
import com.zalrelio.watercardhelper.bean.JsonParamter;
import com.zalrelio.watercardhelper.bean.UserInfo;
import com.zalrelio.watercardhelper.http.HttpHelper;
import com.zalrelio.watercardhelper.util.Utils;
import com.zalrelio.watercardhelper.view.AppTitleLayout;
import com.zalrelio.watercardhelper.view.PhotoDialog;
import com.zalrelio.watercardhelper.view.ShowItemLayout;

import java.io.File;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.alralix.tools.StringTools;
import org.alralix.util.AppUtil;
import org.alralix.util.PathUtil;

/**
 * 用户信息
 * 
 */

@InjectLayout(layout = R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements
		ShowItemLayout.OnClickItemListener, PhotoDialog.OnClickPhotoListener {
	@InjectView(id = R.id.title_bar)
	private AppTitleLayout mTitleLayout;
	@InjectView(id = R.id.icon_layout)
	private ShowItemLayout mIconLayout;
	@InjectView(id = R.id.nick_layout)
	private ShowItemLayout mNickLayout;
	@InjectView(id = R.id.reset_pwd_layout)
	private ShowItemLayout mPwdLayout;
	@InjectView(id = R.id.water_card_layout)
	private ShowItemLayout mBindWaterLayout;
	@InjectView(id = R.id.bind_layout)
	private ShowItemLayout mBindLayout;

	/**
	 * One Intent is reused for every row tap. setClass changes the target, but extras such as
	 * reset_type stay on it from earlier taps.
	 */
	private Intent intent = new Intent();
	private PhotoDialog mDialog;
	private Uri cameraImageUri;
	private File cameraImagePath;
	private String cameraImageName;
	private String mFilePath;
	private String nick;

	/**
	 * These request codes are matched against requestCode in onActivityResult to tell the results
	 * apart.
	 */
	private final int RESULT_CODE_SELECT_IMAGE = 1004;
	public final int RESULT_CODE_TAKE_PICTURE = 1005;
	public final int RESULT_CODE_RESET_NICK = 1006;
	public final int RESULT_CODE_RESET_CARD = 1007;

	@Override
	protected void loadTitleBar() {
		super.loadTitleBar();

		mTitleLayout.setTitleText(R.string.user_info);
		mTitleLayout.enableLeftButton();
		mTitleLayout.setTitleClickListener(this);
	}

	@Override
	protected void onProcessData() {
		super.onProcessData();
		nick = findString("nick");
	}

	@Override
	protected void configView() {
		super.configView();

		if (nick != null) {
			mNickLayout.setContent(nick);
		}

		// The name is chosen once per screen, so every photo taken here reuses the same file name.
		cameraImageName = StringTools.getTimeName();

		mIconLayout.setFlag(0, this);
		mNickLayout.setFlag(1, this);
		mPwdLayout.setFlag(2, this);
		mBindWaterLayout.setFlag(3, this);
		mBindLayout.setFlag(4, this);

		mIconLayout.getmRightIcon().setVisibility(View.VISIBLE);

		// The stored nickname takes priority. When none is stored, the phone number is shown in
		// its place.
		if (mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_NICK, null) == null) {// 当用户昵称为空时
			mNickLayout.setContent(mPresenceManager
					.getString(HttpHelper.ACTION.KEY_USER_PHONE));
		} else {
			mNickLayout.setContent(decodeEmoji(mPresenceManager
					.getString(HttpHelper.ACTION.KEY_USER_NICK)));
		}
		// The launcher image is set first and stays whenever no icon is stored.
		mIconLayout.getmRightIcon().setImageResource(R.mipmap.ic_launcher);
		if (mPresenceManager.getString(HttpHelper.ACTION.KEY_USER_ICON,
				null) != null) {
			String path = "file://"
					+ PathUtil.getInstance().decodeBase64ToImg(
							mPresenceManager
									.getString(HttpHelper.ACTION.KEY_USER_ICON),
							"/"
									+ mPresenceManager
											.getString(HttpHelper.ACTION.KEY_USER_NO));
			mImageLoader.displayImage(
					path,
					mIconLayout.getmRightIcon(),
					WaterApplication
							.getImageLoadOption(R.mipmap.icon_morentouxiang));
		}

	}

	private void selectPhoto() {
		// The dialog is built once and reused on later taps.
		if (mDialog == null) {
			mDialog = new PhotoDialog(mActivity).builder()
					.setCancelable(true).setCanceledOnTouchOutside(true)
					.setListener(this);
		}
		mDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to this screen, so a phone rebound elsewhere shows up without
		// reopening it.
		mBindLayout.setContent(mPresenceManager
				.getString(HttpHelper.ACTION.KEY_USER_PHONE));
	}

	@Override
	public void onClickItem(int flag) {
		switch (flag) {
		case 0:// 用户头像
			selectPhoto();
			break;

		case 1: // 昵称

			intent.setClass(mContext, ResetInfoActivity.class);
			intent.putExtra("reset_type", 0);
			startActivityWithAnim(mActivity, intent, RESULT_CODE_RESET_NICK);

			break;
		case 2: // 修改密码
			intent.setClass(mContext, ResetPwdActivity.class);
			startActivityWithAnim(mActivity, intent);
			break;

		case 3:// 绑定水卡
			intent.setClass(mContext, ResetInfoActivity.class);
			intent.putExtra("reset_type", 1);
			startActivityWithAnim(mActivity, intent, RESULT_CODE_RESET_CARD);

			break;
		case 4:// 重绑手机
			intent.setClass(mContext, RegisteFirstActivity.class);

			intent.putExtra("type", 3);
			// reset_bind is true only when a non-empty phone number is stored.
			if (mPresenceManager
					.getString(HttpHelper.ACTION.KEY_USER_PHONE) != null
					&& !mPresenceManager.getString(
							HttpHelper.ACTION.KEY_USER_PHONE).equals("")) {
				intent.putExtra("reset_bind", true);
			} else {
				intent.putExtra("reset_bind", false);
			}
			startActivityWithAnim(mActivity, intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onClickPhoto(int type) {
		if (type == 0) {// 拍照

			// The target file is fixed before the camera starts, because the camera writes to
			// EXTRA_OUTPUT and onActivityResult finds the photo through cameraImagePath.
			cameraImagePath = AppUtil.getInstance().getImgFilePath(mContext,
					cameraImageName);
			cameraImageUri = Uri.fromFile(cameraImagePath);

			takePicture();
		} else {
			chooseFile();
		}
	}

	/**
	 * 拍照上传头像
	 */
	private void takePicture() {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		it.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		startActivityForResult(it, RESULT_CODE_TAKE_PICTURE);
	}

	/**
	 * 选择文件
	 */
	private void chooseFile() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pickIntent, RESULT_CODE_SELECT_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RESULT_CODE_TAKE_PICTURE
				&& resultCode == Activity.RESULT_OK) {

			// The camera result is read from the file, not from the returned Intent. A missing
			// file asks the user to shoot again.
			if (cameraImagePath != null && cameraImagePath.exists()) {
				mFilePath = "file://" + cameraImagePath.getAbsolutePath();
				uploadUserIcon(mFilePath);
				mImageLoader.displayImage(mFilePath, mIconLayout.getmRightIcon(), WaterApplication.getImageLoadOption(R.mipmap.icon_morentouxiang));
			} else {
				showToast("请重新拍照");
			}

		} else if (requestCode == RESULT_CODE_SELECT_IMAGE
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri selectedImage = data.getData();
				mFilePath = "file://" + Utils.getPath(getBaseContext(), selectedImage);
				mImageLoader.displayImage(mFilePath, mIconLayout.getmRightIcon(),
						WaterApplication.getImageLoadOption(R.mipmap.icon_morentouxiang));

				uploadUserIcon(mFilePath);
			}
		} else if (requestCode == RESULT_CODE_RESET_NICK
				&& resultCode == Activity.RESULT_OK) {
			// The reset screen returns the new value under the "data" extra.
			mNickLayout.setContent(data.getStringExtra("data"));
		} else if (requestCode == RESULT_CODE_RESET_CARD
				&& resultCode == Activity.RESULT_OK) {
			mBindWaterLayout.setContent(data.getStringExtra("data"));
		}

	}

	private void uploadUserIcon(String path) {

		if (path.startsWith("file://")) {
			path = path.replaceFirst("file://", "");
		}

		JsonParamter param = new JsonParamter();
		param.setRequestType(HttpType.UPDATE_ICON);
		UserInfo userInfo = new UserInfo();
		configUser(userInfo);
		userInfo.setUserIcon(PathUtil.getInstance().encodeImgToBase64(path));

		// Storing the encoded image lets configView rebuild the avatar from KEY_USER_ICON the next
		// time the screen opens.
		mPresenceManager.putString(HttpHelper.ACTION.KEY_USER_ICON,
				userInfo.getUserIcon());

	}

}
