// Stand-in for the Baidu search SDK (route planning answered from the inputs): the answer to a
// transit route request (the stand-in plans walking routes only, so none is ever made).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {

    TransitRouteResult(ERRORNO error) {
        super(error);
    }
}
