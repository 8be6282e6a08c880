// Stand-in for AMap's com.amap.api.navi.AmapNaviPage: opens the route page with the params in the
// Intent (extra AmapRouteActivity.EXTRA_PARAMS).
package com.amap.api.navi;

import android.content.Context;
import android.content.Intent;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /** Opens the plain AmapRouteActivity, if the app's manifest declares it; otherwise nothing. */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        if (new Intent(context, AmapRouteActivity.class).resolveActivity(context.getPackageManager()) != null) {
            showRouteActivity(context, params, callback, AmapRouteActivity.class);
        }
    }

    /** Opens routeActivity (nothing if null); the callback is not called back. */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback,
                                  Class<? extends AmapRouteActivity> routeActivity) {
        if (routeActivity == null) {
            return;
        }
        context.startActivity(new Intent(context, routeActivity)
                .putExtra(AmapRouteActivity.EXTRA_PARAMS, params)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
