// Stand-in for the Baidu search SDK (route planning answered from the inputs): one leg of a route,
// with its length in metres and the points it passes.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {

    private final int distance;
    private final List<LatLng> wayPoints;

    protected RouteStep(int distance, List<LatLng> wayPoints) {
        this.distance = distance;
        this.wayPoints = wayPoints;
    }

    public int getDistance() {
        return distance;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
