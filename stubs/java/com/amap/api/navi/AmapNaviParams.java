// Stand-in for AMap's com.amap.api.navi.AmapNaviParams: start, way points and end of a route;
// Serializable so the route page gets it in its Intent.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.io.Serializable;
import java.util.List;

public class AmapNaviParams implements Serializable {
    final Poi start;
    final List<Poi> ways;
    final Poi end;
    final AmapNaviType naviType;
    final AmapPageType pageType;

    /** start null means the current position. */
    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.naviType = naviType;
        this.pageType = pageType;
    }
}
