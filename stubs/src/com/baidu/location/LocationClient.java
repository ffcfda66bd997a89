// Stand-in for the Baidu location SDK (a device): reports the device position, which the start or
// a test sets with LocationClient.setPosition(lat, lng, address). start() posts a fix to the
// registered listeners on the main Looper of the client's context, then again every scan span
// (when it is 1000 ms or more), until stop(). With no position set, the fix is Baidu's failed fix:
// both coordinates 4.9E-324 and no address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static boolean hasPosition;
    private static double positionLat;
    private static double positionLng;
    private static String positionAddr;

    /** Places the device at this point with this address; later fixes report it. */
    public static synchronized void setPosition(double lat, double lng, String addr) {
        positionLat = lat;
        positionLng = lng;
        positionAddr = addr;
        hasPosition = true;
    }

    /** The device has no position any more; later fixes fail. */
    public static synchronized void clearPosition() {
        hasPosition = false;
        positionAddr = null;
    }

    private static synchronized BDLocation currentFix() {
        if (!hasPosition) {
            return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, 0f);
        }
        // The accuracy radius is always 0 here, whereas the SDK reports a radius in metres for a
        // successful fix.
        return new BDLocation(positionLat, positionLng, positionAddr, 0f);
    }

    private final Handler handler;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation fix = currentFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(fix);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    /** No more fixes until the next start(). */
    public void stop() {
        handler.removeCallbacks(report);
    }
}
