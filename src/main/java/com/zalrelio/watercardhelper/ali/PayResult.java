/*
 * Wraps the map returned by the Alipay payV2 call and keeps only its resultStatus and result
 * entries.
 */
package com.zalrelio.watercardhelper.ali;

import java.util.Map;

/**
 * 支付宝 payV2 的结果: resultStatus 为 9000 成功, 8000 确认中, 6001 取消, 其他失败
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // With a null map both fields stay null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
