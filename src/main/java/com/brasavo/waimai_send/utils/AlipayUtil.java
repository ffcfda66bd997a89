package com.brasavo.waimai_send.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brasavo.waimai_send.activity.PayStateCheckActivity;

/**
 * 支付宝支付: hands the signed order string from the server to the Alipay SDK on a background
 * thread (PayTask.pay blocks until the user is done) and shows the outcome on the main thread, on
 * the payment result screen.
 */
public class AlipayUtil {
    private Activity activity;
    /**
     * The handler is bound to the main looper, so showResult runs on the UI thread even though
     * pay() returns on the worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AlipayUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param payInfo the order string of ci/orderController.do?courierAliPayOrder
     */
    public void start(final String payInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // 调用支付接口，获取支付结果
                final String result = payTask.pay(payInfo, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(result);
                    }
                });
            }
        }).start();
    }

    private void showResult(String result) {
        String resultStatus = getResultStatus(result);
        // 9000 支付成功; 8000 支付结果确认中(最终结果以服务器为准); 6001 用户取消; others failed
        if ("8000".equals(resultStatus)) {
            // 8000 only shows a hint and stays on this screen: the outcome is not settled yet, so
            // the result screen is not opened.
            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, PayStateCheckActivity.class);
        // State is "1" only for 9000. 6001, "" from an unparsable reply, and every other code open
        // the screen with "0".
        intent.putExtra("State", "9000".equals(resultStatus) ? "1" : "0");
        activity.startActivity(intent);
    }

    /**
     * The SDK answers "resultStatus={9000};memo={...};result={...}"; returns what is between the
     * braces after resultStatus, or "" when it is not there.
     */
    private static String getResultStatus(String result) {
        if (result == null) {
            return "";
        }
        String key = "resultStatus={";
        int start = result.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        // The search for the brace starts after the key, so it finds the one closing resultStatus.
        // For example, "resultStatus={6001};memo={}" gives "6001".
        int end = result.indexOf("}", start);
        if (end < 0) {
            return "";
        }
        return result.substring(start, end);
    }
}
