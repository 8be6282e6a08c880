/*
 * Reads the park from the bundle extra in initData and shows its name and address. On confirm it
 * sends the typed plate number with the park id to the booking request. Success shows a toast and
 * closes the page; failure shows the error text.
 */
package com.hikvision.park.book.bookberth;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.api.ApiClient;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.common.base.BaseActivity;
import com.hikvision.park.wafangdian.R;

import static com.hikvision.park.common.base.BasePresenter.errorText;

/**
 * 预订车位：车场（extra bundle 里的 park_id、park_name、park_addr）、车牌，确认后向服务端预订
 */
public class BookOrderCreateActivity extends BaseActivity {

    private Bundle bundle;

    @Override
    protected void initData() {
        // initView and the confirm listener both read this, so initData must run first and the
        // extra must be present.
        bundle = getIntent().getBundleExtra("bundle");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_book_order_create);
        setToolbarTitle(getString(R.string.book_berth));
        ((TextView) findViewById(R.id.park_name_tv)).setText(bundle.getString("park_name"));
        ((TextView) findViewById(R.id.park_addr_tv)).setText(bundle.getString("park_addr"));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            // The plate is sent exactly as typed, without trimming or checks.
            String plateNo = ((EditText) findViewById(R.id.plate_no_et)).getText().toString();
            // A missing park_id is read as 0.
            ApiClient.create(this).book(bundle.getLong("park_id"), plateNo).subscribe(orderNo -> {
                ToastUtils.showShortToast(this, R.string.book_success, true);
                finish();
            }, throwable -> ToastUtils.showShortToast(this, errorText(this, throwable), false));
        });
    }
}
