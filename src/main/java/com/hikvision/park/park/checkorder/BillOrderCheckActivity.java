/*
 * Shows the amount of a payment order from the bundle straight away, then the paid or waiting
 * state returned by getParkOrderState for order_no. The title switches to batch payment when
 * is_batch_pay is true.
 */
package com.hikvision.park.park.checkorder;

import android.os.Bundle;
import android.widget.TextView;

import com.cloud.api.ApiClient;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.wafangdian.R;

/**
 * 缴费订单确认：参数 bundle（order_no、pay_amount、is_batch_pay），向服务端核对订单是否已支付
 */
public class BillOrderCheckActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bill_order_check);
        // pay_amount is in fen, and a missing key reads as 0; a missing is_batch_pay reads as
        // false, giving the plain payment title.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        setToolbarTitle(getString(bundle.getBoolean("is_batch_pay") ? R.string.batch_pay : R.string.payment));
        ((TextView) findViewById(R.id.pay_amount_tv)).setText(getString(R.string.rmb_sign)
                + AmountUtils.fen2yuan(bundle.getInt("pay_amount")));
        // A true reply shows pay success and false shows waiting for payment; on error the state
        // text keeps its layout default and a toast appears.
        ApiClient.create(this).getParkOrderState(bundle.getString("order_no")).subscribe(paid ->
                        ((TextView) findViewById(R.id.order_state_tv)).setText(paid ? R.string.pay_success : R.string.wait_pay),
                e -> ToastUtils.showShortToast(this, R.string.server_or_network_error, false));
    }
}
