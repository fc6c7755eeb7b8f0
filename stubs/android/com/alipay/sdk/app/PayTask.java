// Stand-in for the Alipay payment SDK the app was built with: only the members the app calls.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes an order and answers how its payment ended. There is no Alipay app here, so it answers
 * "4000" (not paid) unless a test has set another status.
 */
public class PayTask {
    private static volatile String resultStatus = "4000";

    /**
     * The activity is ignored; in the Alipay SDK, PayTask uses it to show the payment screen.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Test hook: the resultStatus that payV2 answers from now on (the app never calls it).
     */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "payV2 order: " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "");
        result.put("result", "");
        return result;
    }
}
