// Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle: how the map shows the user's position.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private BitmapDescriptor icon;
    private float strokeWidth = 1f;
    private int strokeColor = 0xff2196f3;
    private int radiusFillColor = 0x402196f3;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    /** Accepted and kept as is: the stand-in never moves the camera to the position by itself. */
    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    /** Accepted: the stand-in map reports one fix when it turns location on and on each resume. */
    public MyLocationStyle interval(long interval) {
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }
}
