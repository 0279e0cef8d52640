// Billing stand-in for the Alipay SDK's PayTask: there is no payment service here, so every payment
// answers unpaid (resultStatus "6001", user cancelled). Only a test may make the next call answer
// otherwise, through setNextResultStatus; no app code calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class PayTask {
    private static final AtomicReference<String> nextResultStatus = new AtomicReference<>();

    public PayTask(Activity activity) {
    }

    /**
     * Test hook: the next payV2 call (only that one) answers with this resultStatus, e.g. "9000" = paid.
     */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus.set(resultStatus);
    }

    /**
     * Ignores orderInfo and showLoading, opens no payment page and returns at once.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextResultStatus.getAndSet(null);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status == null ? "6001" : status);
        result.put("result", "");
        result.put("memo", status == null ? "user cancelled" : "");
        return result;
    }
}
