/*
 * Shows the bookable parking list by setting the layout and adding a new BookParkingListFragment
 * into ui_container. It reads no extras and registers no listeners.
 */
package com.hikvision.park.book;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.wafangdian.R;

public class BookParkingListActivity extends BaseActivity {
    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_parking_list);
        FragmentManager fragmentManager = getSupportFragmentManager();
        BookParkingListFragment fragment = new BookParkingListFragment();
        ActivityUtils.addFragmentToActivity(fragmentManager, fragment, R.id.ui_container);
    }
}
