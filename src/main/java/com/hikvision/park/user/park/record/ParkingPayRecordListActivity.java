/*
 * Hosts the payment record list by inflating a layout with a ui_container slot and placing a new
 * ParkingPayRecordListFragment in it; the fragment does all loading and display.
 */
package com.hikvision.park.user.park.record;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.wafangdian.R;

public class ParkingPayRecordListActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_parking_pay_record_list);
        // A new fragment is added on every call, with no check for one already in the container.
        ActivityUtils.addFragmentToActivity(
                getSupportFragmentManager(),
                new ParkingPayRecordListFragment(),
                R.id.ui_container);
    }

    @Override
    protected void initListener() {
    }

}
