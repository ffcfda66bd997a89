package com.brasavo.waimai_send;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常捕获
 * Logs an uncaught exception with its stack trace, then hands it on to the handler that was the
 * default before init, so the system still ends the process as usual.
 */
public class CatchHander implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CatchHander";
    private static CatchHander instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CatchHander() {
    }

    /**
     * Synchronized so two threads asking at the same time still share one instance. init then
     * installs it as the process-wide handler.
     */
    public static synchronized CatchHander getInstance() {
        if (instance == null) {
            instance = new CatchHander();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Calling init again must not make this handler its own successor.
        if (current != this) {
            // Kept so the earlier handler still runs after logging. When none was set before, this
            // is null and only the log happens.
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // mContext is set in init, and init is also what installs this handler, so it is set
        // whenever this runs.
        Log.e(TAG, "uncaught exception in thread " + thread.getName()
                + " (" + mContext.getPackageName() + ")", ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
