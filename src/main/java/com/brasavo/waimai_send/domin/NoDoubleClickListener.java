package com.brasavo.waimai_send.domin;

import android.view.View;

/**
 * A click listener that drops a click coming within MIN_CLICK_DELAY_TIME ms of the last one it
 * passed on, so a double tap does not run the action twice. Subclasses implement onNoDoubleClick.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at 0 lets the first click always pass.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Strictly greater, and a dropped click leaves the time alone. With clicks at 0, 600 and
        // 1100 ms, the one at 600 is dropped. One instance shared by several views throttles them
        // together.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
