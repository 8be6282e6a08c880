/*
 * Shows one parking record: initView sets the layout, reads unique_id from the "bundle" extra,
 * fetches the record with getParkRecord and fills in the plate, park, entry time, duration, amount
 * due and state. Any error gives a short generic toast.
 */
package com.hikvision.park.park;

import android.os.Bundle;
import android.widget.TextView;

import com.cloud.api.ApiClient;
import com.cloud.api.bean.ParkRecordInfo;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.wafangdian.R;

/**
 * 停车记录详情：参数 bundle（unique_id、park_id、record_id）
 */
public class ParkRecordDetailActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_park_record_detail);
        setToolbarTitle(getString(R.string.park_record_detail));
        // A missing "bundle" extra would be null and getString would then throw, so callers must
        // always pass it; only unique_id is read from it.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        ApiClient.create(this).getParkRecord(bundle.getString("unique_id")).subscribe(this::showRecord,
                e -> ToastUtils.showShortToast(this, R.string.server_or_network_error, false));
    }

    /**
     * The amount due is in fen and is shown in yuan after the currency sign; IsFinished 1 shows
     * finished, and any other value shows in progress.
     */
    private void showRecord(ParkRecordInfo info) {
        ((TextView) findViewById(R.id.plate_num_tv)).setText(info.getPlateNo());
        ((TextView) findViewById(R.id.park_name_tv)).setText(info.getParkingName());
        ((TextView) findViewById(R.id.park_in_time_tv)).setText(info.getParkStartTime());
        ((TextView) findViewById(R.id.park_total_time_tv)).setText(getString(R.string.park_time_colon, info.getParkPeriodTime()));
        ((TextView) findViewById(R.id.fee_tv)).setText(getString(R.string.rmb_sign) + AmountUtils.fen2yuan(info.getShouldPayTotal()));
        ((TextView) findViewById(R.id.park_state_tv)).setText(info.getIsFinished() == 1 ? R.string.finished : R.string.ing);
    }
}
