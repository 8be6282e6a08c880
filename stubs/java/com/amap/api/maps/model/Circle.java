// Stand-in for AMap's com.amap.api.maps.model.Circle: a circle on the map, made by AMap.addCircle.
package com.amap.api.maps.model;

import android.view.View;

import java.util.Collection;

public final class Circle {
    private final CircleOptions options;
    private final Collection<Circle> owner;
    private final View view;

    /** owner is the map's circle list; view is redrawn when the circle goes. */
    public Circle(CircleOptions options, Collection<Circle> owner, View view) {
        this.options = options;
        this.owner = owner;
        this.view = view;
    }

    public CircleOptions getOptions() {
        return options;
    }

    public void remove() {
        owner.remove(this);
        view.invalidate();
    }
}
