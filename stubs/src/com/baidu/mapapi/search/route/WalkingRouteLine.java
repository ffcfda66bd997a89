// Stand-in for the Baidu search SDK (route planning answered from the inputs): a walking route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    WalkingRouteLine(RouteNode starting, RouteNode terminal, List<WalkingStep> steps) {
        super(starting, terminal, steps);
    }

    public static class WalkingStep extends RouteStep {

        private final RouteNode entrance;
        private final RouteNode exit;

        WalkingStep(int distance, List<LatLng> wayPoints) {
            super(distance, wayPoints);
            entrance = RouteNode.location(wayPoints.get(0));
            exit = RouteNode.location(wayPoints.get(wayPoints.size() - 1));
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }
    }
}
