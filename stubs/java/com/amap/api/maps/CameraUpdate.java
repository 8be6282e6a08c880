// Stand-in for AMap's com.amap.api.maps.CameraUpdate: a camera move made by CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    /** Null keeps the current target; NaN keeps the current zoom. */
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
