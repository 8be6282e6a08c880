/*
 * Shows one car park's details: initView sets the layout and title, then loadData requests
 * parkingInfo for the "park_id" extra. It writes the name, location, free and total spaces and fee
 * rule from the returned JSON into the text views. Errors are shown as a short toast built by
 * errorText.
 */
package com.hikvision.park.detail;

import android.os.Bundle;
import android.widget.TextView;

import com.cloud.api.ApiClient;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.wafangdian.R;

import static com.hikvision.park.common.base.BasePresenter.errorText;

/**
 * 车场详情：名称、地址、空余车位和收费规则（extra park_id）
 */
public class ParkingDetailActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_parking_detail);
        setToolbarTitle(getString(R.string.parking_detail));
    }

    @Override
    protected void loadData() {
        // A missing extra sends id 0; fields are read from the JSON object by key, and
        // spaceLeftNum and spaceNum fill the two slots of space_left_format.
        ApiClient.create(this).parkingInfo(getIntent().getLongExtra("park_id", 0)).subscribe(park -> {
            ((TextView) findViewById(R.id.park_name_tv)).setText(park.get("parkName").getAsString());
            ((TextView) findViewById(R.id.park_addr_tv)).setText(park.get("parkLocation").getAsString());
            ((TextView) findViewById(R.id.space_tv)).setText(getString(R.string.space_left_format,
                    park.get("spaceLeftNum").getAsInt(), park.get("spaceNum").getAsInt()));
            ((TextView) findViewById(R.id.fee_rule_tv)).setText(park.get("feeRule").getAsString());
        }, throwable -> ToastUtils.showShortToast(this, errorText(this, throwable), false));
    }
}
