// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeSearch: reverse geocoding answered from
// the nearest place in the places file, posted to the listener on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Place;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Place nearest = null;
            double best = Double.MAX_VALUE;
            for (Place p : Place.all()) {
                double d = Place.distance(query.point.getLatitude(), query.point.getLongitude(), p.lat, p.lng);
                if (d < best) {
                    best = d;
                    nearest = p;
                }
            }
            // The code is always success, with the nearest place's city however far away, or an
            // empty city when there are no places. AMap's service can answer with an error code.
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(nearest == null ? "" : nearest.city)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
