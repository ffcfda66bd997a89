// Stand-in for the Baidu search SDK (route planning answered from the inputs): the answer to a
// driving route request (the stand-in plans walking routes only, so none is ever made).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

    DrivingRouteResult(ERRORNO error) {
        super(error);
    }
}
