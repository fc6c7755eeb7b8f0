/*
 * Singleton entry point that sends the app's API calls through a shared Volley RequestQueue and
 * turns the JSON replies into callbacks. executeJsonRequest and executeFormRequest build the URL
 * with configUrl and take headers from the shared headMap. On a reply they parse a ResponseJson or
 * a ResponseListJson, depending on the business's object flag. Status 1 goes to
 * ResponseResult.onResponse; any other status, or a parse failure, goes to processError.
 * processError shows a toast and forwards to ResponseResult.onStatus, where status 2 clears the
 * stored token and opens LoginActivity. BaseApi.init must have set the context before any error is
 * shown.
 */
package com.zalrelio.watercardhelper.http;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.FormFile;
import com.android.volley.toolbox.GsonRequest;
import com.zalrelio.watercardhelper.WaterApplication;
import com.zalrelio.watercardhelper.activity.AppBaseActivity;
import com.zalrelio.watercardhelper.activity.LoginActivity;
import com.zalrelio.watercardhelper.bean.ResponseJson;
import com.zalrelio.watercardhelper.bean.ResponseListJson;

import java.util.HashMap;
import java.util.Map;

import org.alralix.config.PresenceManager;
import org.alralix.manager.AppVersionManager;
import org.alralix.util.AppUtil;
import org.alralix.util.CustomToast;
import org.json.JSONObject;

/**
 * 请求API的入口类
 */
public class NetApi extends BaseApi {
    /**
     * Created lazily by init, which sets mQueue from WaterApplication at the same time.
     */
    private static NetApi instance;
    /**
     * One map shared by every request from this instance; both getHeaders overrides lock it and
     * return a copy.
     */
    private Map<String, String> headMap = new HashMap<>();
    static RequestQueue mQueue;

    private NetApi() {
    }

    /**
     * Synchronized, with its own null check, so that threads racing through getInstance create
     * only one instance.
     */
    private static synchronized void init() {
        if (instance == null) {
            instance = new NetApi();
            mQueue = WaterApplication.getRequestQueue();
        }
    }

    public static NetApi getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    /**
     * True when the masked screen size class is large or above; the result is passed to every
     * CustomToast call here.
     */
    protected static boolean isPad() {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 通用json网络请求
     */
    public void executeJsonRequest(final HttpHelper.BUSINESS business, final Object requestBody, final Map<String, Object> params, final ResponseResult listener) {
        // The body is null when requestBody is null, is sent unchanged when it is a String, and is
        // otherwise serialized to JSON with Gson.
        GsonRequest request = new GsonRequest(business.getMethod(), configUrl(business, params),
                requestBody == null ? null : (requestBody instanceof String ? requestBody.toString() : gson.toJson(requestBody)),
                business.getClazz(), new Request.ResponseListener() {
            @Override
            public void onResponse(String response, Class clazz, boolean object) {
                try {
                    // The object flag, from business.isObject(), picks ResponseJson for a single
                    // object or ResponseListJson for a list.
                    if (object) {
                        ResponseJson<Object> result = ResponseJson.fromJson(response, clazz);
                        // Status 1 means success. Any other status first records business, params
                        // and body on the listener, so that onTokenReturned can resend the same
                        // call. It then reports the raw reply and the server's text as args.
                        if (result.getStatus() != 1) {
                            listener.setBusiness(business).setParams(params).setRequestBody(requestBody);
                            NetApi.processError(result.getStatus(), new ServerError(), listener, response, result.getInfo());
                        } else {
                            listener.onResponse(result, null, response);
                        }
                    } else {
                        ResponseListJson<Object> result = ResponseListJson.fromJson(response, clazz);
                        if (result.getStatus() != 1) {
                            listener.setBusiness(business).setParams(params).setRequestBody(requestBody);
                            NetApi.processError(result.getStatus(), new ServerError(), listener, response, result.getMsg());
                        } else {
                            listener.onResponse(null, result, response);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is reported as status -99 with the raw reply as the first
                    // arg; onErrorStatus later reads that arg as JSON.
                    NetApi.processError(-99, new ParseError(), listener, response, e.getMessage());
                }
            }

            @Override
            public void onResponse(String response) {

            }
        }, listener, business.isObject()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is reread on every send. headMap is shared by all requests from this
                // instance, so each request takes a copy made under its lock.
                synchronized (NetApi.this.headMap) {
                    NetApi.this.headMap.put("Authorization", PresenceManager.getInstance().getString("furniture_key_token"));
                    return new HashMap<>(NetApi.this.headMap);
                }
            }
        };
        // Fetched again in case the queue was still null when init ran.
        if (mQueue == null) {
            mQueue = WaterApplication.getRequestQueue();
        }
        // Caching is off, so every call reaches the network.
        request.setShouldCache(false);
        mQueue.add(request.setRequestFlag(business.ordinal()));
    }

    /**
     * POST calls use buildUrl and carry no query string; GET, DELETE and PUT put params in the
     * query through buildGetUrl. Any other method yields an empty URL.
     */
    public String configUrl(HttpHelper.BUSINESS business, Map<String, Object> params) {
        String url = "";
        if (business.getMethod() == Request.Method.POST) { //POST
            url = buildUrl(business);
        } else if (business.getMethod() == Request.Method.GET
                || business.getMethod() == Request.Method.DELETE
                || business.getMethod() == Request.Method.PUT) { //GET, DELETE, PUT
            url = buildGetUrl(business, params);
        }
        return url;
    }

    /**
     * Maps a Volley error to a toast and passes the status on. The checks run in order, and
     * NoConnectionError must come before NetworkError because it is a Volley subclass of it. A
     * TimeoutError replaces the status with -98. For a ServerError, status 3 shows nothing, status
     * 2 asks the user to log in again, -100 shows the HTTP code and body, and any other status
     * shows args[1]. onStatus is called only when at least one arg was given.
     */
    public static void processError(int status, VolleyError volleyError, ResponseResult listener, String... args) {
        String error = "";
        if (volleyError instanceof TimeoutError) {
            error = "连接超时";
            status = -98;
            CustomToast.showToast(context, error, 1000, isPad());
        } else if (volleyError instanceof AuthFailureError) {
            error = "认证失败";
            CustomToast.showToast(context, error, 1000, isPad());
        } else if (volleyError instanceof NoConnectionError) {
            error = "无连接";
            CustomToast.showToast(context, error, 1000, isPad());
        } else if (volleyError instanceof ParseError) {
            error = "解析异常";
            CustomToast.showToast(context, error, 1000, isPad());
        } else if (volleyError instanceof NetworkError) {
            error = "网络异常";
            CustomToast.showToast(context, error, 1000, isPad());
        } else if (volleyError instanceof ServerError && status != 3) {
            if (status == 2) {
                error = "请重新登录";
                CustomToast.showToast(context, error, 1000, isPad());
            } else if (status == -100) {
                // Only onErrorResponse passes -100, so this error came from Volley with an HTTP
                // response; its body bytes are decoded with the platform charset.
                byte[] htmlBodyBytes = volleyError.networkResponse.data;
                error = new String(htmlBodyBytes);
                error = "statusCode==> " + volleyError.networkResponse.statusCode + " ===== " + error;
                CustomToast.showToast(context, error, 1000, isPad());
            } else if (args.length >= 2) {
                CustomToast.showToast(context, args[1], 1000, isPad());
            }
        }
        // Example: a reply with status 2 reaches onStatus(2, response, info), which sends the user
        // to the login screen.
        if (listener != null && args.length != 0) {
            listener.onStatus(status, args);
        }
    }

    /**
     * Multipart counterpart of executeJsonRequest; the activities are recorded on the listener so
     * that a status-2 reply can close the first one.
     */
    public void executeFormRequest(final HttpHelper.BUSINESS business, final Map<String, Object> params, ResponseResult listener, final FormFile[] files, AppBaseActivity... activities) {
        // The token travels as a form field, and it is written into the caller's own map.
        if(params != null){
            params.put("token", PresenceManager.getInstance().getString("furniture_key_token"));
        }
        // The listener serves as both the error listener and the progress listener, since
        // ResponseResult implements both interfaces.
        FormRequest request = new FormRequest(business.getMethod(), configUrl(business, params), new Request.ResponseListener() {
            @Override
            public void onResponse(String response, Class clazz, boolean object) {
                // What was sent is kept for a resend through onTokenReturned.
                Map<String, Object> sent = params == null ? null : new HashMap<>(params);
                // Clearing empties the caller's map, which is also this request's field map; the
                // copy taken above keeps the values for a resend.
                if(params != null){
                    params.clear();
                }
                try {
                    if (object) {
                        ResponseJson<Object> result = ResponseJson.fromJson(response, clazz);
                        // Same status handling as the JSON path, except that files and activities
                        // are recorded too and the params recorded are the copy.
                        if (result.getStatus() != 1) {
                            listener.setBusiness(business).setParams(sent).setFiles(files).setActivities(activities);
                            NetApi.processError(result.getStatus(), new ServerError(), listener, response, result.getInfo());
                        } else {
                            listener.onResponse(result, null, response);
                        }
                    } else {
                        ResponseListJson<Object> result = ResponseListJson.fromJson(response, clazz);
                        if (result.getStatus() != 1) {
                            listener.setBusiness(business).setParams(sent).setFiles(files).setActivities(activities);
                            NetApi.processError(result.getStatus(), new ServerError(), listener, response, result.getMsg());
                        } else {
                            listener.onResponse(null, result, response);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    NetApi.processError(-99, new ParseError(), listener, response, e.getMessage());
                }
            }

            @Override
            public void onResponse(String response) {
            }
        }, listener, listener, params, files, business.getClazz(), business.isObject()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Clears the shared map first, so an Authorization header left by a JSON request
                // is not sent with a form request. Only the login call adds device info, the
                // platform name and the app version name.
                synchronized (NetApi.this.headMap) {
                    NetApi.this.headMap.clear();
                    if (business == HttpHelper.BUSINESS.REQUEST_LOGIN) {
                        NetApi.this.headMap.put("appInfo", AppUtil.getInstance().collectBasicInfo());
                        NetApi.this.headMap.put("versionInfo", "Android");
                        NetApi.this.headMap.put("versionCode", AppVersionManager.getInstance().getAppVersionName(BaseApi.context));
                    }
                    return new HashMap<>(NetApi.this.headMap);
                }
            }
        };
        if (mQueue == null) {
            mQueue = WaterApplication.getRequestQueue();
        }
        request.setShouldCache(false);
        mQueue.add(request.setRequestFlag(business.ordinal()));
    }

    /**
     * Acts only on status -99. It parses msg[0], the raw reply, as JSON and shows a system-error
     * toast when its status field is -1, as in {"status":-1}. Any parsing failure is ignored.
     */
    private void onErrorStatus(HttpHelper.BUSINESS business, int status, String... msg) {
        //其他不做处理
        try {
            if (msg != null) {
                if (status == -99) {
                    JSONObject object = new JSONObject(msg[0]);
                    int mStatus = object.getInt("status");
                    if (mStatus == -1) {
                        String error = "系统错误";
                        CustomToast.showToast(context, error, 1000, isPad());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Callback base for both request kinds: success arrives through onResponse, and failures
     * through onErrorResponse and onStatus. The fields below are filled by the setters just before
     * a failed reply is reported, so that onTokenReturned can repeat the call.
     */
    public abstract static class ResponseResult<T> implements Response.ErrorListener, Response.FileProgressListener {
        public abstract void onResponse(ResponseJson<T> result, ResponseListJson<T> resultList, String... response);

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Transport errors use status -100 and the single arg 'VolleyError'. processError
            // therefore calls onStatus(-100, ...), which leads to onErrorStatus, and onErrorStatus
            // ignores that status.
            NetApi.processError(-100, volleyError, this, "VolleyError");
        }

        private HttpHelper.BUSINESS business;
        private Map<String, Object> params;
        private FormFile[] files;
        private Object requestBody;
        private AppBaseActivity[] activities;

        /**
         * Empty by default; override it to follow upload progress.
         */
        @Override
        public void onProgressChange(long totalSize, int currentSize) {
        }

        public void onStatus(int status, String... msg) {
            // Status 2 closes the first recorded activity, clears the stored token and starts
            // LoginActivity with the token_invalid extra. FLAG_ACTIVITY_NEW_TASK lets
            // startActivity run from a context that is not an Activity.
            if (status == 2) {
                if (activities != null && activities.length > 0) {
                    activities[0].back();
                }
                //session从新登录
                {
                    PresenceManager.getInstance().putString("furniture_key_token", "");
                    Intent intent = new Intent(BaseApi.context, LoginActivity.class);
                    intent.putExtra("token_invalid", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApi.context.startActivity(intent);
                }
            } else {
                // Every other status goes to onErrorStatus, which only acts on -99.
                NetApi.getInstance().onErrorStatus(business, status, msg);
            }
        }

        /**
         * Resends the last failed call with the recorded business and params, adding the files for
         * a form request or the body for a JSON one. The form resend passes no activities.
         */
        public void onTokenReturned(boolean formRequest) {
            if (formRequest) {
                NetApi.getInstance().executeFormRequest(business, params, this, files);
            } else {
                NetApi.getInstance().executeJsonRequest(business, requestBody, params, this);
            }
        }

        public HttpHelper.BUSINESS getBusiness() {
            return business;
        }

        public ResponseResult setBusiness(HttpHelper.BUSINESS business) {
            this.business = business;
            return this;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public ResponseResult setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public FormFile[] getFiles() {
            return files;
        }

        public ResponseResult setFiles(FormFile[] files) {
            this.files = files;
            return this;
        }

        public Object getRequestBody() {
            return requestBody;
        }

        /**
         * Returns void, so it has to be the last call in a setter chain, as in executeJsonRequest.
         */
        public void setRequestBody(Object requestBody) {
            this.requestBody = requestBody;
        }

        public Activity[] getActivities() {
            return activities;
        }

        public ResponseResult setActivities(AppBaseActivity[] activities) {
            this.activities = activities;
            return this;
        }
    }

}
