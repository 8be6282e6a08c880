// Stand-in for AMap's com.amap.api.maps.MapView: a plain view that draws the AMap's circles, lines,
// markers and my-location point in Web Mercator around the camera target (no map tiles), and
// passes marker taps to the marker click listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private static final double METRES_PER_DEGREE_LAT = 111320;
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /** Nothing to restore: the map state lives in the AMap while the view lives. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        map.resume();
    }

    public void onPause() {
        map.pause();
    }

    public void onDestroy() {
        map.destroy();
    }

    /**
     * Writes nothing into outState, whereas the SDK's MapView saves its map state here.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    private static double mercatorX(double lng) {
        return lng / 360;
    }

    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return -Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /** Screen position of p: 256 * 2^zoom dp is the width of the world. */
    private float[] toScreen(LatLng p) {
        double world = 256 * Math.pow(2, map.zoom) * density;
        return new float[]{
                (float) (getWidth() / 2f + (mercatorX(p.longitude) - mercatorX(map.target.longitude)) * world),
                (float) (getHeight() / 2f + (mercatorY(p.latitude) - mercatorY(map.target.latitude)) * world)};
    }

    private float metresToPixels(LatLng at, double metres) {
        return Math.abs(toScreen(at)[1] - toScreen(new LatLng(at.latitude + metres / METRES_PER_DEGREE_LAT, at.longitude))[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffeeeae0);
        for (Circle circle : map.circles) {
            CircleOptions o = circle.getOptions();
            if (o.getCenter() != null) {
                drawCircle(canvas, o.getCenter(), metresToPixels(o.getCenter(), o.getRadius()),
                        o.getFillColor(), o.getStrokeColor(), o.getStrokeWidth());
            }
        }
        for (PolylineOptions line : map.polylines) {
            drawLine(canvas, line);
        }
        List<Marker> markers = sortedMarkers();
        for (Marker marker : markers) {
            LatLng p = marker.getOptions().getPosition();
            if (p != null) {
                drawIcon(canvas, marker.getOptions().getIcon() == null ? null
                        : marker.getOptions().getIcon().getBitmap(getResources()), toScreen(p), 0xffe03131);
            }
        }
        if (map.myLocation != null) {
            MyLocationStyle style = map.myLocationStyle;
            LatLng p = new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude());
            drawCircle(canvas, p, metresToPixels(p, map.myLocation.getAccuracy()),
                    style.getRadiusFillColor(), style.getStrokeColor(), style.getStrokeWidth());
            drawIcon(canvas, style.getMyLocationIcon() == null ? null
                    : style.getMyLocationIcon().getBitmap(getResources()), toScreen(p), 0xff2196f3);
        }
    }

    private void drawCircle(Canvas canvas, LatLng center, float radius, int fill, int stroke, float strokeWidth) {
        float[] c = toScreen(center);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        canvas.drawCircle(c[0], c[1], radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(stroke);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(c[0], c[1], radius, paint);
    }

    private void drawLine(Canvas canvas, PolylineOptions line) {
        Path path = new Path();
        for (LatLng p : line.getPoints()) {
            float[] s = toScreen(p);
            if (path.isEmpty()) {
                path.moveTo(s[0], s[1]);
            } else {
                path.lineTo(s[0], s[1]);
            }
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(line.getColor());
        p.setStrokeWidth(line.getWidth());
        if (line.getLineCapType() == PolylineOptions.LineCapType.LineCapRound) {
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        if (line.isDottedLine()) {
            p.setPathEffect(new DashPathEffect(new float[]{line.getWidth() * 2, line.getWidth() * 2}, 0));
        }
        canvas.drawPath(path, p);
    }

    /** A bitmap stands on the point (bottom centre); without one, a dot marks it. */
    private void drawIcon(Canvas canvas, Bitmap bitmap, float[] at, int dotColor) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, at[0] - bitmap.getWidth() / 2f, at[1] - bitmap.getHeight(), null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dotColor);
            canvas.drawCircle(at[0], at[1], 6 * density, paint);
        }
    }

    private List<Marker> sortedMarkers() {
        List<Marker> list = new ArrayList<>(map.markers);
        list.sort((a, b) -> Float.compare(a.getOptions().getZIndex(), b.getOptions().getZIndex()));
        return list;
    }

    /** A tap on a marker (topmost first) goes to the click listener; if it returns false the camera centres on it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, but only a lifted finger is handled, so this map has none of
        // the SDK's pan or pinch gestures.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        List<Marker> markers = sortedMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            LatLng p = marker.getOptions().getPosition();
            if (p == null) {
                continue;
            }
            float[] s = toScreen(p);
            Bitmap b = marker.getOptions().getIcon() == null ? null : marker.getOptions().getIcon().getBitmap(getResources());
            float halfW = b != null ? b.getWidth() / 2f : 12 * density;
            float top = b != null ? s[1] - b.getHeight() : s[1] - 12 * density;
            float bottom = b != null ? s[1] : s[1] + 12 * density;
            if (Math.abs(event.getX() - s[0]) <= halfW && event.getY() >= top && event.getY() <= bottom) {
                // On a false return only the camera moves; the SDK also shows the marker's info
                // window, which this stub never draws.
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    map.moveCamera(CameraUpdateFactory.newLatLng(p));
                }
                return true;
            }
        }
        return true;
    }
}
