/*
 * Computes the great-circle distance in meters between two LngLat points, using the haversine
 * formula on a sphere with mean radius 6371 km.
 */
package com.hikvision.carservice.util;

/**
 * 两点间直线距离（米）
 */
public class MapDistanceUtil {

    private static final double EARTH_RADIUS = 6371000;

    public static double calculateLineDistance(LngLat start, LngLat end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Example: two points one degree of latitude apart on the same meridian give dLat ≈
        // 0.017453 rad and a ≈ 7.615e-5, for a distance of about 111195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
