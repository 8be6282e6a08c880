/*
 * Hosts the plate binding screen: it builds a PlateBindingFragment, hands it the Bundle the caller
 * put under the extra key "bundle", and adds it to the ui_container slot of its layout.
 */
package com.hikvision.park.user.vehicle.binding;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.wafangdian.R;

/**
 * 绑定车牌号界面
 */

public class PlateBindingActivity extends BaseActivity {

    private PlateBindingFragment plateBindingFragment;

    @Override
    protected void initData() {
        plateBindingFragment = new PlateBindingFragment();
        // May be null when the caller sent no such extra; the fragment then runs with its default
        // flags (not choose mode, not forced binding).
        Bundle args = getIntent().getBundleExtra("bundle");
        plateBindingFragment.setArguments(args);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plate_binding);
        ActivityUtils.addFragmentToActivity(
                getSupportFragmentManager(),
                plateBindingFragment,
                R.id.ui_container);
    }


    @Override
    protected void initListener() {
    }

}
