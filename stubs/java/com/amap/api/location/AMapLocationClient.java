// Stand-in for AMap's com.amap.api.location.AMapLocationClient: each startLocation() posts one fix
// (AMapLocation.current()) to the listener on the main looper; stopLocation() drops a fix not yet
// delivered.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable fix = () -> {
        if (listener != null) {
            listener.onLocationChanged(AMapLocation.current());
        }
    };

    /** The SDK throws when privacy consent is missing; the stand-in never does. */
    public AMapLocationClient(Context context) throws Exception {
    }

    /** One fix per start, so the options change nothing here. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(fix);
    }

    public void stopLocation() {
        handler.removeCallbacks(fix);
    }
}
