// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeResult (address-to-point answer; the app
// only names it in its listener).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
