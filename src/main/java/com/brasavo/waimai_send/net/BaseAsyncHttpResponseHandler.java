package com.brasavo.waimai_send.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Base of every reply handler passed to BaseHttpClient.post. It only keeps the context; the
 * callbacks (onSuccess(String), onFailure(Throwable, String), onFailure(Throwable), onFinish())
 * are loopj's. A handler made on a thread without a Looper is called back on the HTTP worker
 * thread, so nothing here touches the UI.
 */
public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    protected Context context;

    public BaseAsyncHttpResponseHandler(Context context) {
        super();
        this.context = context;
    }
}
