// Stand-in for the modified Volley HTTP library the app was built with: only the members the app calls.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Sends a JSON text and hands the reply text, with the class and the single/list flag, to the
 * ResponseListener.
 */
public class GsonRequest extends Request<String> {
    private final String mBody;
    private final Class mClass;
    private final ResponseListener mListener;
    private final boolean mObject;

    public GsonRequest(int method, String url, String body, Class clazz, ResponseListener listener,
                       Response.ErrorListener errorListener, boolean object) {
        super(method, url, errorListener);
        mBody = body;
        mClass = clazz;
        mListener = listener;
        mObject = object;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response, mClass, mObject);
    }
}
