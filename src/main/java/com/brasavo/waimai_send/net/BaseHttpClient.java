package com.brasavo.waimai_send.net;

import android.content.Context;
import android.util.Log;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.utils.JsonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

/**
 * All server calls go through here: one AsyncHttpClient, POST to BASE_URL + relativeUrl, with the
 * session key added as the "sessionkey" param once there is one.
 */
public class BaseHttpClient {
    private static final String TAG = "BaseHttpClient";
    /**
     * 服务器地址. Relative urls look like "ci/wUserController.do?userLogin" and are appended as
     * they are.
     */
    public static String BASE_URL = "http://localhost:8086/";

    /**
     * One shared client serves every call.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void post(Context context, String relativeUrl, RequestParams params,
                            BaseAsyncHttpResponseHandler responseHandler) {
        String sessionKey = App.getSessionKey();
        // An empty key is not sent. Otherwise it goes into the caller's own params, so the same
        // RequestParams still carries it if posted again.
        if (sessionKey != null && !"".equals(sessionKey)) {
            params.put("sessionkey", sessionKey);
        }
        // BASE_URL is read on every call, so changing it affects only the requests made after the
        // change.
        client.post(context, BASE_URL + relativeUrl, params, responseHandler);
    }

    /**
     * 获取sessionKey. Asks the server for a fresh session key for the logged-in user and stores
     * it through App.setSessionKey. Nothing is sent while no user is logged in. Called from a
     * scheduler thread, so the reply is handled on the HTTP worker thread.
     */
    public static void getSessionKey(final Context context) {
        // No request without a user, since userId below needs App.user.
        if (App.user == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("userId", "" + App.user.getUserId());
        post(context, "ci/wUserController.do?getSessionKey", params, new BaseAsyncHttpResponseHandler(context) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    String sessionKey = JsonUtil.getSessionKey(content);
                    // An empty or missing key in the reply keeps the stored one.
                    if (sessionKey != null && !"".equals(sessionKey)) {
                        App.setSessionKey(sessionKey);
                    }
                } catch (JSONException e) {
                    // The reply has no "sessionkey": the stored key stays as it is.
                    Log.e(TAG, "getSessionKey: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed request only logs; the stored key stays until a later call gets a new
                // one.
                super.onFailure(error, content);
                Log.e(TAG, "getSessionKey failed: " + error);
            }
        });
    }
}
