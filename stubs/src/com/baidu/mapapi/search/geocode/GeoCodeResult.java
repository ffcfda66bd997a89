// Stand-in for the Baidu search SDK (geocoding answered from the inputs): the answer to a forward
// geocode request (address to point); the stand-in answers reverse requests only, so none is made.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    GeoCodeResult(ERRORNO error) {
        super(error);
    }
}
