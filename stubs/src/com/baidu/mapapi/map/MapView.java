// Stand-in for the Baidu map SDK (a renderer): a plain view that draws a blank base map with the
// overlays of its BaiduMap (lines, markers as dots, text labels) and the my-location point. A tap
// on the view is a map tap at that spot (BaiduMap.performClick).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing renders in the background, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing renders in the background, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEDEAE2);
        float density = getResources().getDisplayMetrics().density;
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                List<LatLng> points = line.getPoints();
                for (int i = 1; i < points.size(); i++) {
                    float[] a = map.toScreen(points.get(i - 1));
                    float[] b = map.toScreen(points.get(i));
                    canvas.drawLine(a[0], a[1], b[0], b[1], paint);
                }
            }
        }
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null) {
                float[] p = map.toScreen(((Marker) overlay).getPosition());
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(p[0], p[1], 9 * density, paint);
                paint.setColor(0xFFD33C2E);
                canvas.drawCircle(p[0], p[1], 7 * density, paint);
            } else if (overlay instanceof Text && ((Text) overlay).getPosition() != null) {
                Text text = (Text) overlay;
                String s = text.getText() == null ? "" : text.getText();
                float[] p = map.toScreen(text.getPosition());
                paint.setTextSize(text.fontSize);
                float w = paint.measureText(s);
                paint.setColor(text.bgColor);
                canvas.drawRect(p[0] - w / 2 - 4, p[1] - text.fontSize - 4, p[0] + w / 2 + 4, p[1] + 4, paint);
                paint.setColor(text.fontColor);
                canvas.drawText(s, p[0] - w / 2, p[1], paint);
            }
        }
        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            // The accuracy and direction of the data are not drawn, unlike the Baidu my-location
            // layer, which can show an accuracy circle and a heading.
            float[] p = map.toScreen(new LatLng(data.latitude, data.longitude));
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(p[0], p[1], 8 * density, paint);
            paint.setColor(0xFF2F7BE5);
            canvas.drawCircle(p[0], p[1], 6 * density, paint);
        }
    }

    /**
     * Only a tap reaches the map here: a drag or a pinch changes neither the centre nor the zoom,
     * unlike the Baidu MapView, whose gestures pan and zoom the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                map.performClick(map.fromScreen(event.getX(), event.getY()));
            }
        }
        return true;
    }
}
