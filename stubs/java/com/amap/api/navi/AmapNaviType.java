// Stand-in for AMap's com.amap.api.navi.AmapNaviType: the travel mode of a route.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
