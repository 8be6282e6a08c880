// Stand-in for AMap's com.amap.api.location.AMapLocation: one position fix. The stand-in's fix comes
// from system properties amap.lat / amap.lng / amap.city / amap.district (default: a point in
// 瓦房店市); amap.error set to a non-zero code makes every fix a failure with that code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String city;
    private String district;
    private String address;
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** The fix every stand-in location source reports, read from the settings each time. */
    public static AMapLocation current() {
        AMapLocation l = new AMapLocation("amap");
        l.setLatitude(Double.parseDouble(System.getProperty("amap.lat", "39.6260")));
        l.setLongitude(Double.parseDouble(System.getProperty("amap.lng", "122.0080")));
        l.setAccuracy(30f);
        l.setTime(System.currentTimeMillis());
        l.city = System.getProperty("amap.city", "瓦房店市");
        l.district = System.getProperty("amap.district", l.city);
        l.address = "辽宁省大连市" + l.district;
        l.errorCode = Integer.getInteger("amap.error", 0);
        return l;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorCode == 0 ? "success" : "定位失败";
    }
}
