/*
 * Central constants for networking: a default server address, and the keys under which login data
 * and the server address are saved in PresenceManager. An enum names each server call together
 * with the Java type its data field is parsed into. Callers pick a BUSINESS constant and read its
 * path, HTTP method and data class from it.
 */
package com.zalrelio.watercardhelper.http;

import com.android.volley.Request;
import com.zalrelio.watercardhelper.bean.ResponseCharge;
import com.zalrelio.watercardhelper.bean.ResponseConsumption;
import com.zalrelio.watercardhelper.bean.UserInfo;
import com.zalrelio.watercardhelper.bean.VersionInfo;

/**
 * 网络请求的常量: 服务器地址, 本地保存的键, 业务路径
 */
public class HttpHelper {
    /**
     * 默认服务器地址(不带结尾的"/"); 保存的 ACTION.KEY_IP 优先
     */
    public static String WEB_HOST = "http://127.0.0.1:8080";

    /**
     * PresenceManager 中保存的键
     */
    public static class ACTION {
        public static final String KEY_IP = "key_ip";
        /**
         * KEY_USER_NO and KEY_USER_PHONE are read by BaseActivity.configUser to fill the user sent
         * with a request.
         */
        public static final String KEY_USER_NO = "key_user_no";
        public static final String KEY_USER_PHONE = "key_user_phone";
        public static final String KEY_USER_PWD = "key_user_pwd";
        public static final String KEY_USER_ID = "key_user_id";
        public static final String KEY_USER_NICK = "key_user_nick";
        public static final String KEY_USER_CARD = "key_user_card";
        public static final String KEY_USER_NAME = "key_user_name";
        public static final String KEY_USER_ICON = "key_user_icon";
    }

    /**
     * 业务: 路径(接在 /ZHTWaterMeterServer/ 之后)和返回 data 的类型
     */
    public enum BUSINESS {
        REQUEST_TEST("test", String.class),
        REQUEST_LOGIN("login", UserInfo.class),
        REQUEST_CHECK_PHONE("checkPhone", String.class),
        REQUEST_REGISTE("registe", UserInfo.class),
        REQUEST_UPDATE_PWD("updatePwd", UserInfo.class),
        REQUEST_UPDATE_INFO("updateInfo", UserInfo.class),
        /**
         * Calls whose reply data is a bare number or text use the boxed Integer or String class,
         * so the class can serve as a Gson type argument.
         */
        REQUEST_UPLOAD_SUGGEST("uploadSuggest", Integer.class),
        REQUEST_UPLOAD_RECHARGE("uploadRecharge", Integer.class),
        REQUEST_UPLOAD_USE("uploadUse", Integer.class),
        REQUEST_GET_RECHARGE_LIST("getRechargeList", ResponseCharge.class),
        REQUEST_GET_CONSUMPTION_LIST("getConsumptionList", ResponseConsumption.class),
        REQUEST_GET_PAYINFO("getPayInfo", String.class),
        REQUEST_CHECK_VERSION("checkVersion", VersionInfo.class);

        /**
         * Path segment of the call.
         */
        private final String business;
        /**
         * Type of the reply's data field, in the form that ResponseJson.fromJson and
         * ResponseListJson.fromJson take.
         */
        private final Class clazz;

        BUSINESS(String business, Class clazz) {
            this.business = business;
            this.clazz = clazz;
        }

        public String getBusiness() {
            return business;
        }

        public int getMethod() {
            // Every call uses POST, and no constant overrides this.
            return Request.Method.POST;
        }

        public Class getClazz() {
            return clazz;
        }

        /**
         * true: data 是单个对象(ResponseJson)
         */
        public boolean isObject() {
            // Returns true for every constant, so no call is marked as having a list as data.
            return true;
        }
    }
}
