// Stand-in for the Alipay SDK (billing: nothing gets paid here). pay() answers in the SDK's result
// form: an empty order gives 4000 (payment failed); any other order is left unpaid, as when the
// payer closes the cashier: 6001 (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The real SDK shows its cashier over this activity; the stand-in has no cashier to show. */
    public PayTask(Activity activity) {
    }

    /** The real call blocks until the payer is done, so callers run it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Answers at once; the SDK waits.
        if (orderInfo == null || orderInfo.length() == 0) {
            return "resultStatus={4000};memo={订单支付失败};result={}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
