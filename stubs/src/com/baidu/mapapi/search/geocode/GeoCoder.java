// Stand-in for the Baidu search SDK (geocoding answered from the inputs): reverseGeoCode answers
// with an address written from the point's own coordinates ("纬度 x, 经度 y 附近") and the point
// itself, delivered to the listener on the main Looper. A request without a point gives
// RESULT_NOT_FOUND. After destroy() no answer is delivered.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        final ReverseGeoCodeResult result;
        if (point == null) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
        } else {
            String address = String.format(Locale.US, "纬度 %.6f, 经度 %.6f 附近", point.latitude, point.longitude);
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address, point);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
