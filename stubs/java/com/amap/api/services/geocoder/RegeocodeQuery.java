// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeQuery: a point to name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;

    /** radius and latLonType are kept out: the stand-in names the point from the nearest place. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
