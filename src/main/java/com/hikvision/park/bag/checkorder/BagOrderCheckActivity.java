/*
 * Builds one summary text from the bundle extra and asks the server for the order's state. It then
 * shows the state's explanation or a network error text.
 */
package com.hikvision.park.bag.checkorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.cloud.api.ApiClient;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.wafangdian.R;

/**
 * 包月订单确认：参数 bundle（plate_num_list、berth_no、start_time、end_name 结束日期、order_no、is_renew），
 * 显示办理的车辆、车位和起止日期，并向服务端核对订单是否已支付
 */
public class BagOrderCheckActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bag_order_check);
        // The bundle extra must be present, because every read below goes through it.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        setToolbarTitle(getString(bundle.getBoolean("is_renew") ? R.string.bag_renew : R.string.bag_confirm));
        // Plates are joined with the 、 separator; plate_num_list must be set, or the join throws.
        String info = TextUtils.join("、", bundle.getStringArrayList("plate_num_list"));
        // The berth line appears only for a non-empty berth number, and the date line only when
        // start_time is present; the end date is read from the end_name key.
        if (!TextUtils.isEmpty(bundle.getString("berth_no"))) {
            info += "\n" + getString(R.string.berth_format, bundle.getString("berth_no"));
        }
        if (bundle.getString("start_time") != null) {
            info += "\n" + getString(R.string.bag_time_format, bundle.getString("start_time"), bundle.getString("end_name"));
        }
        ((TextView) findViewById(R.id.order_info_tv)).setText(info);
        TextView stateTv = findViewById(R.id.order_state_tv);
        // The state is read as a JSON object whose explain field is shown as it is; any request
        // failure shows the generic server or network error text.
        ApiClient.create(this).bagOrderState(bundle.getString("order_no")).subscribe(
                state -> stateTv.setText(state.get("explain").getAsString()),
                e -> stateTv.setText(R.string.server_or_network_error));
    }
}
