/*
 * Immutable longitude/latitude pair in degrees, as read by MapDistanceUtil; note that the
 * constructor takes longitude first.
 */
package com.hikvision.carservice.util;

/**
 * 经纬度
 */
public class LngLat {

    public final double longitude;
    public final double latitude;

    public LngLat(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
