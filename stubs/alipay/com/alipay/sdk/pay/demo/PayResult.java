/*
 * Stand-in for Alipay's sample PayResult: reads the status out of PayTask's answer.
 */
package com.alipay.sdk.pay.demo;

import java.util.Map;

public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
