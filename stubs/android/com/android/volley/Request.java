// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request; RequestQueue sends it and delivers its result on the main thread.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    /**
     * Receives the reply text, with the class and the single/list flag the request was made with.
     */
    public interface ResponseListener {
        void onResponse(String response, Class clazz, boolean object);

        void onResponse(String response);
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(
            DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    private boolean mShouldCache = true;
    private int mRequestFlag;
    /** Set once an error has been delivered; the queue then delivers nothing more. */
    volatile boolean mErrorDelivered;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<T> setRequestFlag(int flag) {
        mRequestFlag = flag;
        return this;
    }

    public Request<T> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /**
     * The flag is only stored. No reply is ever cached here, while Volley keeps cacheable replies
     * in its Cache.
     */
    public Request<T> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /**
     * Form fields sent as the body when getBody is not overridden; none by default.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * The URL-encoded getParams(), or null without params.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the rest of the body after getBody(); the queue passes a DataOutputStream.
     */
    public void writeFile(OutputStream out) {
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    /**
     * Hands the error to the error listener on the main thread.
     */
    public void deliverError(final VolleyError error) {
        mErrorDelivered = true;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliverError(error);
                }
            });
        } else if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
