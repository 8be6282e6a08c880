/*
 * Hosts SuitableParkingListFragment for a list of parkings passed in by the caller. initData
 * copies the park_info_list and busi_type extras into a new fragment's argument bundle. initView
 * then sets the common container layout and adds that fragment into ui_container. Because initView
 * uses the fragment built in initData, initData has to run first.
 */
package com.hikvision.park.bag.suitableparkings;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.cloud.api.bean.ParkingInfo;
import com.hikvision.common.util.ActivityUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.wafangdian.R;

import java.util.ArrayList;

/**
 * @description: 显示适用停车场列表
 */
public class SuitableParkingListActivity extends BaseActivity {

    private SuitableParkingListFragment mSuitableParkingListFragment;


    @Override
    protected void initData() {
        Intent intent = getIntent();
        ArrayList<ParkingInfo> parkingInfoList = (ArrayList<ParkingInfo>)
                intent.getSerializableExtra("park_info_list");
        // Defaults to 0 when the caller passed no busi_type.
        int busiType = intent.getIntExtra("busi_type", 0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("park_info_list", parkingInfoList);
        bundle.putInt("busi_type", busiType);
        mSuitableParkingListFragment = new SuitableParkingListFragment();
        mSuitableParkingListFragment.setArguments(bundle);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
        FragmentManager fragmentManager = getSupportFragmentManager();
        ActivityUtils.addFragmentToActivity(
                fragmentManager, mSuitableParkingListFragment, R.id.ui_container);
    }

    @Override
    protected void initListener() {

    }
}
