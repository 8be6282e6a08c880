// Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch: keyword search over the places
// file (name, address or type contains the keyword), kept to the query's city and, with a bound,
// to its radius; searchPOIAsyn() posts the page to the listener on the main looper (amap.error: a failure).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private String extensions = "base";

        /** ctgr: a place type to match (null for any); city: null or empty for any. */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 is taken as the first page too. */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /** Kept only: every hit carries the same fields. */
        public String getExtensions() {
            return extensions;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                // amap.error (see AMapLocation) fails the search too: no result, only the code
                int code = Integer.getInteger("amap.error", 0);
                listener.onPoiSearched(code == 0 ? search() : null, code == 0 ? AMapException.CODE_AMAP_SUCCESS : code);
            }
        });
    }

    /** Distances run from the bound's centre, or without a bound (or its centre) from the device position. */
    private PoiResult search() {
        double lat, lng;
        if (bound != null && bound.center != null) {
            lat = bound.center.getLatitude();
            lng = bound.center.getLongitude();
        } else {
            AMapLocation here = AMapLocation.current();
            lat = here.getLatitude();
            lng = here.getLongitude();
        }
        String kw = query.query == null ? "" : query.query.trim();
        ArrayList<PoiItem> hits = new ArrayList<>();
        for (Place p : Place.all()) {
            if (!(p.name.contains(kw) || p.address.contains(kw) || p.type.contains(kw))) {
                continue;
            }
            if (query.ctgr != null && !query.ctgr.isEmpty() && !p.type.contains(query.ctgr)) {
                continue;
            }
            if (query.city != null && !query.city.isEmpty() && !p.city.contains(query.city) && !query.city.contains(p.city)) {
                continue;
            }
            int d = (int) Math.round(Place.distance(lat, lng, p.lat, p.lng));
            if (bound != null && bound.center != null && d > bound.radius) {
                continue;
            }
            hits.add(new PoiItem(p.name, p.address, new LatLonPoint(p.lat, p.lng), d));
        }
        if (bound != null && bound.isDistanceSort) {
            hits.sort(Comparator.comparingInt(PoiItem::getDistance));
        }
        int from = Math.min(hits.size(), (Math.max(query.pageNum, 1) - 1) * query.pageSize);
        int to = Math.min(hits.size(), from + query.pageSize);
        return new PoiResult(new ArrayList<>(hits.subList(from, to)));
    }
}
