// Stand-in for AMap's com.amap.api.navi.INaviInfoCallback: navigation events; the app passes no
// callback, so none are declared.
package com.amap.api.navi;

public interface INaviInfoCallback {
}
