// Stand-in for the Baidu search SDK (route planning answered from the inputs): the answer to a
// walking route request.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {

    private final List<WalkingRouteLine> routeLines;

    WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
        super(error);
        this.routeLines = routeLines;
    }

    /** The planned routes; empty unless error is NO_ERROR. */
    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
