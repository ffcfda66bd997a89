// Stand-in for the Baidu search SDK (route planning answered from the inputs): walkingSearch plans
// a straight walk from the start to the end point (one step through 5 evenly spaced points, its
// length by the haversine formula) and delivers it to the listener on the main Looper. A node
// without a location gives RESULT_NOT_FOUND. After destroy() no answer is delivered.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private static final double EARTH_RADIUS_M = 6371000;
    private static final int POINTS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = plan(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static WalkingRouteResult plan(WalkingRoutePlanOption option) {
        if (option.mFrom == null || option.mTo == null
                || option.mFrom.getLocation() == null || option.mTo.getLocation() == null) {
            return new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND,
                    Collections.<WalkingRouteLine>emptyList());
        }
        LatLng from = option.mFrom.getLocation();
        LatLng to = option.mTo.getLocation();
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < POINTS; i++) {
            double f = i / (double) (POINTS - 1);
            points.add(new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                    from.longitude + (to.longitude - from.longitude) * f));
        }
        int distance = (int) Math.round(haversine(from, to));
        List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
        steps.add(new WalkingRouteLine.WalkingStep(distance, points));
        WalkingRouteLine line = new WalkingRouteLine(RouteNode.location(from), RouteNode.location(to), steps);
        return new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(line));
    }

    /** Great-circle distance in metres. */
    private static double haversine(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }
}
