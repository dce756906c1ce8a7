/*
 * Copies the two entries out of the result map into fields. A missing key leaves its field null,
 * and a null map throws NullPointerException.
 */
package com.galvenex.happylife.utils.alipay;

import java.util.Map;

/**
 * The Map that PayTask.payV2 returns: resultStatus ("9000" = paid) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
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
