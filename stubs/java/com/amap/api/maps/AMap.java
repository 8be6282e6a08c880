// Stand-in for AMap's com.amap.api.maps.AMap: the map model behind a MapView. It keeps the camera,
// markers, circles and lines, and reports the position from AMapLocation.current() as "my location".
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<OnMyLocationChangeListener> locationListeners = new ArrayList<>();
    OnMarkerClickListener markerClickListener;

    LatLng target = new LatLng(0, 0);
    float zoom = 10f;
    private float maxZoom = 20f;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private boolean paused;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Location myLocation;

    private final Runnable locate = () -> {
        myLocation = AMapLocation.current();
        for (OnMyLocationChangeListener l : new ArrayList<>(locationListeners)) {
            l.onMyLocationChange(myLocation);
        }
        invalidate();
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles, view);
        circles.add(circle);
        invalidate();
        return circle;
    }

    /**
     * Returns nothing here, whereas the SDK's addPolyline returns a Polyline that the caller can
     * later remove.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void addOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        locationListeners.add(listener);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.min(update.zoom, maxZoom);
        }
        invalidate();
    }

    /** The stand-in does not animate: the camera jumps. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMaxZoomLevel(float level) {
        maxZoom = level;
        zoom = Math.min(zoom, maxZoom);
        invalidate();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Turning it on posts one fix to the my-location listeners on the main looper. */
    public void setMyLocationEnabled(boolean enabled) {
        // The SDK keeps locating at the style's interval while location is on; this stub reports
        // only that single fix until the next enable or resume.
        myLocationEnabled = enabled;
        handler.removeCallbacks(locate);
        if (enabled) {
            handler.post(locate);
        } else {
            myLocation = null;
            invalidate();
        }
    }

    void pause() {
        paused = true;
        handler.removeCallbacks(locate);
    }

    /** Back from a pause, a map with location on reports a fresh fix. */
    void resume() {
        if (paused && myLocationEnabled) {
            handler.post(locate);
        }
        paused = false;
    }

    void destroy() {
        myLocationEnabled = false;
        handler.removeCallbacks(locate);
    }

    private void invalidate() {
        view.invalidate();
    }
}
