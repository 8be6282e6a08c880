// Stand-in for AMap's com.amap.api.location.AMapLocationClientOption: the options a location client
// is given (the stand-in client gives one fix per start, so the interval is only kept).
package com.amap.api.location;

public class AMapLocationClientOption {
    private long interval = 2000;

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
