// Stand-in for AMap's com.amap.api.maps.model.Marker: a marker on the map, made by AMap.addMarker.
package com.amap.api.maps.model;

import android.view.View;

import java.util.Collection;

public final class Marker {
    private final MarkerOptions options;
    private final Collection<Marker> owner;
    private final View view;

    /** owner is the map's marker list; view is redrawn when the marker goes. */
    public Marker(MarkerOptions options, Collection<Marker> owner, View view) {
        this.options = options;
        this.owner = owner;
        this.view = view;
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
