// Stand-in for AMap's com.amap.api.navi.AmapPageType: which navigation page opens.
package com.amap.api.navi;

public enum AmapPageType {
    NAVI
}
