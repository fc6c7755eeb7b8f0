// Stand-in for the WeChat open SDK the app was built with: only the members the app calls.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    /**
     * An api that registers at once and, with no WeChat app to hand a request to, logs each request
     * (tag "WXAPI") and answers false.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        // The context and both app ids are never read.
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i("WXAPI", "sendReq appId=" + req.appId + " partnerId=" + req.partnerId
                        + " prepayId=" + req.prepayId + " packageValue=" + req.packageValue
                        + " nonceStr=" + req.nonceStr + " timeStamp=" + req.timeStamp + " sign=" + req.sign);
                return false;
            }
        };
    }
}
