// Part of the AMap search stand-in (no SDK counterpart): the places the searches answer from, read
// once from amap-places.json on the class path, else from the file named by system property
// amap.places (default stubs/amap-places.json, relative to the working directory).
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Place {
    public final String name;
    public final String address;
    public final String city;
    public final String type;
    public final double lat;
    public final double lng;

    private static List<Place> all;

    private Place(JSONObject o) {
        name = o.optString("name");
        address = o.optString("address");
        city = o.optString("city");
        type = o.optString("type");
        lat = o.optDouble("lat");
        lng = o.optDouble("lng");
    }

    public static synchronized List<Place> all() {
        if (all == null) {
            try (InputStream found = Place.class.getResourceAsStream("/amap-places.json");
                 InputStream in = found != null ? found
                         : new FileInputStream(System.getProperty("amap.places", "stubs/amap-places.json"))) {
                JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                List<Place> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Place(array.getJSONObject(i)));
                }
                all = list;
            } catch (Exception e) {
                throw new IllegalStateException("amap places file unreadable", e);
            }
        }
        return all;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
