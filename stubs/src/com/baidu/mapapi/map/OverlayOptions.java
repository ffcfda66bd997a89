// Stand-in for the Baidu map SDK (a renderer): what to add to a map with BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
