/*
 * Hosts the parking pay list: initViews sets the activity layout and places a new
 * ParkingPayListFragment into ui_container, while the listener and data hooks stay empty, so the
 * fragment does all the work.
 */
package com.hikvision.park.user.park.pay;

import android.os.Bundle;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.wafangdian.R;

public class ParkingPayListActivity extends BaseActivity{

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_parking_pay);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), new ParkingPayListFragment(), R.id.ui_container);
    }

    @Override
    protected void loadData() {
    }
}
