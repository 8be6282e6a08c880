/*
 * Static helpers shared by the two activity bases: one installs the layout's toolbar, and the
 * other sends a title to the action bar or to the window.
 */
package com.hikvision.park.common.base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.hikvision.park.wafangdian.R;

/**
 * 两种页面基类共用的标题栏
 */
final class ParkToolbar {

    private ParkToolbar() {
    }

    /**
     * 布局里的 toolbar 作为标题栏，显示返回箭头；没有时为 null
     */
    static ActionBar setup(AppCompatActivity activity) {
        // Must run after the layout is set, because before that findViewById finds nothing and
        // null is returned.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar == null) {
            return null;
        }
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        return actionBar;
    }

    /**
     * Falls back to Activity.setTitle when no support action bar was installed.
     */
    static void setTitle(AppCompatActivity activity, String title) {
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        } else {
            activity.setTitle(title);
        }
    }
}
