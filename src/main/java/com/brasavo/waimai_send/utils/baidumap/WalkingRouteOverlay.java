package com.brasavo.waimai_send.utils.baidumap;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线图层: draws a walking route on a BaiduMap, a marker at the start and one at the end and
 * a line through the route's points. Subclasses choose the marker images by overriding
 * getStartMarker() / getTerminalMarker(). Set as the map's marker listener, it takes the taps on
 * its own markers.
 */
public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private BaiduMap mBaiduMap;
    private WalkingRouteLine mRouteLine = null;
    /**
     * Everything this overlay has put on the map. removeFromMap and onMarkerClick work only from
     * this list.
     */
    private List<Overlay> mOverlayList = new ArrayList<Overlay>();
    /**
     * Holds the start, then every step's way points, then the terminal, in route order. The list
     * is kept after drawing so zoomToSpan can fit it.
     */
    private List<LatLng> mPoints = new ArrayList<LatLng>();

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    /**
     * 设置路线数据
     */
    public void setData(WalkingRouteLine line) {
        this.mRouteLine = line;
    }

    /**
     * 将所有Overlay添加到地图上. Whatever this overlay drew before is taken off first.
     */
    public void addToMap() {
        // Removing first keeps repeated calls from stacking a second line and a second pair of
        // markers.
        removeFromMap();
        // With no route, nothing is drawn, but mPoints keeps the previous points, so zoomToSpan
        // still fits the last drawn route.
        if (mRouteLine == null) {
            return;
        }
        mPoints.clear();
        LatLng start = mRouteLine.getStarting() == null ? null : mRouteLine.getStarting().getLocation();
        LatLng terminal = mRouteLine.getTerminal() == null ? null : mRouteLine.getTerminal().getLocation();
        if (start != null) {
            mPoints.add(start);
        }
        if (mRouteLine.getAllStep() != null) {
            for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    mPoints.addAll(step.getWayPoints());
                }
            }
        }
        if (terminal != null) {
            mPoints.add(terminal);
        }
        // 路线
        if (mPoints.size() >= 2) {
            // A line needs at least two points; with fewer, only the markers are drawn. Alpha 178
            // of 255 is about 70% opaque.
            mOverlayList.add(mBaiduMap.addOverlay(new PolylineOptions().points(mPoints)
                    .width(10).color(Color.argb(178, 0, 78, 255))));
        }
        // 起点和终点
        if (start != null) {
            mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(getStartMarker())));
        }
        if (terminal != null) {
            mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions().position(terminal).icon(getTerminalMarker())));
        }
    }

    /**
     * 将所有Overlay从地图上消除
     */
    public void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * 缩放地图，使所有Overlay都在合适的视野内
     */
    public void zoomToSpan() {
        // With no points there is nothing to fit, so the map view is left as it is.
        if (mPoints.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : mPoints) {
            builder.include(point);
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * 覆写此方法以改变默认起点图标 (null: the map's default marker)
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * 覆写此方法以改变默认终点图标 (null: the map's default marker)
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /**
     * A tap on one of this route's markers is taken (true); others are left to the map.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The polyline is in the list too but is never a Marker, so only the start and end markers
        // match.
        return mOverlayList.contains(marker);
    }
}
