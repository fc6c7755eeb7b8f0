/*
 * Holds shared app settings in static fields: preference key strings, default screen and bar
 * sizes, a network error message, cloud bucket names, relative folder names for logs, images,
 * audio, versions, temp and error files, plus several flags. Most of these fields are static and
 * not final, so any code can change them while the app runs. The final ones at the end cannot be
 * reassigned. Subclasses must supply the loading dialog style, the loading layout resource and the
 * database version through the three abstract methods.
 */
package org.alralix.config;

public abstract class IConfig {

	/**
	 * 登陆的用户名
	 */
	public static String KEY_LOGIN_NAME = "furniture_key_login_name";
	/**
	 * 登陆用户的真实姓名
	 */
	public static String KEY_LOGIN_TRUE_NAME = "furniture_key_login_true_name";

	/**
	 * 登陆的用户密码
	 */
	public static String KEY_LOGIN_PWD = "furniture_key_login_pwd";

	/**
	 * 登陆的用户userKey
	 */
	public static String KEY_USER_KEY = "furniture_userkey";

	/**
	 * 上次登陆时间
	 */
	public static String KEY_LAST_LOGIN_TIME = "furniture_key_last_login_time";
	/**
	 * 用户性别
	 */
	public static String KEY_USER_SEX = "furniture_key_user_sex";

	/**
	 * 用户生日
	 */
	public static String KEY_USER_BIRTHDAY = "furniture_key_user_birthday";

	/**
	 * 用户QQ
	 */
	public static String KEY_USER_QQ = "furniture_key_user_qq";

	/**
	 * This key follows the same prefix pattern as the other user keys.
	 */
	public static String KEY_USER_WW = "furniture_key_user_ww";

	/**
	 * 用户注册时间
	 */
	public static String KEY_USER_REGISTER_TIME = "furniture_key_user_register_time";

	/**
	 * 用户icon
	 */
	public static String KEY_USER_ICON = "furniture_key_user_icon";

	/**
	 * Different string values from the login name and password keys, so they refer to separate
	 * stored entries.
	 */
	public static String KEY_LAST_LOGIN_ACCOUNT = "furniture_key_last_login_account";

	public static String KEY_LAST_LOGIN_PWD = "furniture_key_last_login_pwd";

	public static String KEY_LOGIN_CODE = "furniture_key_login_code";

	public static String KEY_LOGIN_ROLE = "furniture_key_login_role";
	public static String KEY_LOGIN_PHONE = "furniture_key_login_phone";

	/**
	 * 手机宽度
	 */
	public static int SCREEN_WIDTH = 480;
	/**
	 * 手机高度
	 */
	public static int SCREEN_HEIGHT = 800;

	/**
	 * 普通网络错误
	 */
	public static String ERROR_NET = "暂无网络信号或数据连接";
	/**
	 * Starts false, and any code can change it because it is a non-final static.
	 */
	public static boolean checkToken = false;

	/**
	 * Each subclass returns its own values here, letting shared code ask for a style and database
	 * version without knowing the concrete config.
	 */
	public abstract int getLoadingStyle();

	public abstract int getDbversion();

	/*** 阿里云IM **/
	// 阿里云openIm的appkey
	public static String YW_APPKEY = "YOUR_YW_APPKEY";
	/** 腾讯云朵 **/
	public static String CLOUD_APPID = "YOUR_CLOUD_APPID";
	/**
	 * Bucket names kept apart so photos and videos go to different buckets.
	 */
	public static String CLOUD_BUCKET_PHOTO = "hyqphoto";
	public static String CLOUD_BUCKET_VIDEO = "hyqvideo";
	/**
	 * The l suffix makes the zero a long literal.
	 */
	public static long timeStamp = 0l;
	/*** 资源ID **/
	public abstract int getLoadingLayout();

	/*****************************
	 * 文件路径
	 *****************************/
	/**
	 * log日志文件路径
	 */
	public static final String PATH_LOG = "log/";
	/**
	 * 图片保存路径
	 */
	public static final String PATH_IMAGE = "image/";
	/**
	 * 音频保存路径
	 */
	public static final String PATH_AUDIO = "audio/";
	/**
	 * version
	 */
	public static final String PATH_VERSION = "version/";
	/**
	 * Like the other folder names it ends in a slash, so a file name can be added straight after
	 * it.
	 */
	public static final String PATH_TEMP = "temp/";

	/**
	 * error
	 */
	public static final String PATH_ERROR = "error/";
	
	
	/**
	 * Default bar heights in pixels, stored as non-final so they can be replaced with measured
	 * values.
	 */
	public static int TAB_HEIGHT = 20;
	public static int STATUS_BAR_HEIGHT = 20;
	public static String tablePackageName = "";
	/**
	 * Unlike the keys above, these switch and first-start keys are final, so they cannot be
	 * reassigned.
	 */
	public static final String KEY_START_FIRST = "furniture_key_start_first";
	public static final String KEY_SWITCH_MSG = "furniture_key_switch_msg";
	public static final String KEY_SWITCH_SOUND = "furniture_key_switch_sound";
	public static final String KEY_SWITCH_VIBRATE = "furniture_key_switch_vibrate";
	public static final String KEY_REMENBER_PWD = "furniture_key_remenber_pwd";
	/**
	 * 第三方登陆类型
	 */
	public static String KEY_THIRD_LOGIN_TYPE = "furniture_key_third_login_type";

}
