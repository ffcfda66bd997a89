// Stand-in for the Baidu map SDK (a renderer): keeps the map state (status, my-location data,
// overlays, click listeners) for its MapView to draw and for tests to read back (getMapStatus,
// getOverlays, getLocationData). performClick(LatLng) is a tap on the map at that point: a marker
// within 30 px of it goes to the marker listener first, otherwise the map click listener gets it.
// Screen positions use the Web Mercator projection (256 px tiles) around the status target.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    private static final float MARKER_HIT_PX = 30f;

    private final MapView view;
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        LatLng target = status.target;
        float zoom = status.zoom;
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            zoom = zoomToFit(update.bounds, zoom);
        }
        status = new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        view.invalidate();
    }

    /** The stand-in has no animation: the change takes effect at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        view.invalidate();
    }

    /** The overlays on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    /** Removes every overlay; the status and my-location data stay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap on the map at this point. */
    public void performClick(LatLng point) {
        if (markerClickListener != null) {
            float[] tap = toScreen(point);
            Marker nearest = null;
            double nearestDistance = MARKER_HIT_PX;
            for (Overlay overlay : getOverlays()) {
                if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null) {
                    float[] p = toScreen(((Marker) overlay).getPosition());
                    double d = Math.hypot(p[0] - tap[0], p[1] - tap[1]);
                    if (d <= nearestDistance) {
                        nearest = (Marker) overlay;
                        nearestDistance = d;
                    }
                }
            }
            if (nearest != null && markerClickListener.onMarkerClick(nearest)) {
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    // ---- projection ----

    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** Screen position (x, y) in the MapView of a point. */
    float[] toScreen(LatLng point) {
        double size = worldSize(status.zoom);
        double x = view.getWidth() / 2.0 + (mercatorX(point.longitude) - mercatorX(status.target.longitude)) * size;
        double y = view.getHeight() / 2.0 + (mercatorY(point.latitude) - mercatorY(status.target.latitude)) * size;
        return new float[]{(float) x, (float) y};
    }

    /** The point shown at a screen position of the MapView. */
    LatLng fromScreen(float x, float y) {
        double size = worldSize(status.zoom);
        double mx = mercatorX(status.target.longitude) + (x - view.getWidth() / 2.0) / size;
        double my = mercatorY(status.target.latitude) + (y - view.getHeight() / 2.0) / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, mx * 360 - 180);
    }

    /** The zoom at which the box fills 80% of the view; the old zoom when the view has no size yet. */
    private float zoomToFit(LatLngBounds bounds, float oldZoom) {
        double dx = Math.abs(mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude));
        double dy = Math.abs(mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude));
        if (view.getWidth() == 0 || view.getHeight() == 0 || (dx == 0 && dy == 0)) {
            return oldZoom;
        }
        double scale = Math.min(0.8 * view.getWidth() / (dx * 256), 0.8 * view.getHeight() / (dy * 256));
        return (float) (Math.log(scale) / Math.log(2));
    }
}
