// Stand-in for AMap's com.amap.api.navi.AmapRouteActivity: the route page. It shows the route's
// ends as text (there is no navigation engine); apps subclass it to add their own views.
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.model.Poi;

public class AmapRouteActivity extends Activity {
    static final String EXTRA_PARAMS = "amap.navi.params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmapNaviParams params = (AmapNaviParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        TextView text = new TextView(this);
        text.setPadding(40, 120, 40, 40);
        text.setTextSize(18);
        if (params != null && params.end != null) {
            text.setText("导航\n起点：" + (params.start == null ? "我的位置" : params.start.getName())
                    + "\n终点：" + params.end.getName() + "\n" + describe(params.end));
        } else {
            text.setText("导航");
        }
        setContentView(text);
    }

    private static String describe(Poi poi) {
        return poi.getCoordinate() == null ? "" : poi.getCoordinate().latitude + ", " + poi.getCoordinate().longitude;
    }
}
