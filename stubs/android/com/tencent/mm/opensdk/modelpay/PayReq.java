// Stand-in for the WeChat open SDK the app was built with: only the members the app calls.
package com.tencent.mm.opensdk.modelpay;

/**
 * A payment request handed to the WeChat app.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
