package com.brasavo.waimai_send.net;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Base of every reply handler passed to BaseHttpClient.post. It only keeps the context; the
 * callbacks (onSuccess(String), onFailure(Throwable, String), onFailure(Throwable), onFinish())
 * are loopj's. A handler made on a thread without a Looper is called back on the HTTP worker
 * thread, so nothing here touches the UI.
 */
public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    /**
     * loopj 1.4.4 hands the reply to the main thread through a weak reference to the handler: the
     * handlers of requests in flight are kept here until their finish message, or the garbage
     * collector can take one (the callers keep none) and its reply is never handled.
     */
    private static final Set<BaseAsyncHttpResponseHandler> IN_FLIGHT =
            Collections.synchronizedSet(new HashSet<BaseAsyncHttpResponseHandler>());

    protected Context context;

    public BaseAsyncHttpResponseHandler(Context context) {
        super();
        this.context = context;
        // Registered at construction, so every handler is kept from being collected until its
        // finish message arrives.
        IN_FLIGHT.add(this);
    }

    @Override
    protected void handleMessage(Message msg) {
        try {
            // The finally block removes the entry even when a callback throws. It does so only on
            // FINISH_MESSAGE, which comes after the success or failure message.
            super.handleMessage(msg);
        } finally {
            if (msg.what == FINISH_MESSAGE) {
                IN_FLIGHT.remove(this);
            }
        }
    }
}
