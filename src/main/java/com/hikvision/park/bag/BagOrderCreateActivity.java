/*
 * Hosts the new monthly-bag form in the common single-container layout. The intent's bundle extra
 * becomes the fragment's arguments, and the fragment is added to ui_container.
 */
package com.hikvision.park.bag;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.wafangdian.R;

/**
 * 办理包月：参数 bundle（park_info_list、bag_rule_id 等）交给 BagOrderCreateFragment
 */
public class BagOrderCreateActivity extends BaseActivity {

    private BagOrderCreateFragment fragment;

    @Override
    protected void initData() {
        // Created here so that initView can add it; initView relies on this having run first,
        // otherwise fragment is null.
        fragment = new BagOrderCreateFragment();
        fragment.setArguments(getIntent().getBundleExtra("bundle"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.ui_container);
    }
}
