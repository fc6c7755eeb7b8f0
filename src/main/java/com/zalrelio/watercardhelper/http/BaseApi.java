/*
 * Builds request URLs for its subclasses and holds the static Context they share. buildUrl and
 * buildGetUrl read the server host from PresenceManager under HttpHelper.ACTION.KEY_IP, falling
 * back to HttpHelper.WEB_HOST, then add the service path and the business path. buildGetUrl also
 * appends a URL-encoded query through pingGetParams.
 */
package com.zalrelio.watercardhelper.http;

import android.content.Context;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.alralix.config.PresenceManager;

public abstract class BaseApi {
    protected Gson gson = new Gson();

    /**
     * Static, so every instance and static helper sees the same value; it stays null until init
     * runs, so init must come first.
     */
    protected static Context context;
    protected static final String UTF_8 = "UTF-8";

    public static void init(Context mContext) {
        context = mContext;
    }

    /**
     * Appends the query in place: it adds '?' if the URL has none, appends '&name=value' for each
     * non-null value encoded as UTF-8, then turns '?&' into '?'. Example: '/x' with {a=1, b=null}
     * becomes '/x?&a=1' and is returned as '/x?a=1'.
     */
    protected String pingGetParams(StringBuilder url, Map<String, Object> params) {
        if (url.indexOf("?") < 0)
            url.append('?');
        StringBuilder parampart = new StringBuilder();
        try {
            for (String name : params.keySet()) {
                Object value = params.get(name);
                if (value != null) {
                    parampart.append('&').append(URLEncoder.encode(String.valueOf(name), UTF_8))
                            .append('=').append(URLEncoder.encode(String.valueOf(value), UTF_8));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset, so this only wraps the checked exception.
            throw new IllegalArgumentException(e);
        }

        url.append(parampart);
        return url.toString().replace("?&", "?");
    }

    /**
     * The test business goes to a fixed test host plus '/'; every other business uses the stored
     * host, the service path and its own business path, with no query string.
     */
    public String buildUrl(HttpHelper.BUSINESS business) {
        StringBuilder builder = new StringBuilder();
        if (business == HttpHelper.BUSINESS.REQUEST_TEST) {
            builder.append("http://203.0.113.10:8080").append("/");
        } else {
            builder.append(PresenceManager.getInstance().getString(HttpHelper.ACTION.KEY_IP, HttpHelper.WEB_HOST)).append("/ZHTWaterMeterServer/").append(business.getBusiness());
        }
        return builder.toString();
    }

    public String buildGetUrl(HttpHelper.BUSINESS business, Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(PresenceManager.getInstance().getString(HttpHelper.ACTION.KEY_IP, HttpHelper.WEB_HOST)).append("/ZHTWaterMeterServer/").append(business.getBusiness());
        // Without params the bare path is returned, and no '?' is added.
        return (params == null || params.isEmpty()) ? builder.toString() : pingGetParams(builder, params);
    }

}
