/*
 * Second step of opening deduction: asks for the SMS code sent to the phone number from the
 * "phone_num" extra, and confirms the signing through a presenter built from the "sub_result"
 * extra. The get-code control is driven by a single 60-second countdown. The countdown starts on
 * entry and restarts each time the presenter reports that a new code was sent; when it finishes,
 * the control is re-enabled. On success the screen returns RESULT_OK, which the form screen uses
 * to close itself.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc.sign;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cloud.api.bean.ICBCSignSubResult;
import com.hikvision.common.util.TimeCountDownUtil;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.wafangdian.R;

/**
 * Description: 工行签约
 */
public class ICBCSignActivity extends BaseMvpActivity<ICBCSignPresenter> implements ICBCSignView {

    @BindView(R.id.tv_get_verify_code)
    TextView mTvGetVerifyCode;
    @BindView(R.id.et_verify_code)
    AdvancedEditText mEtVerifyCode;
    @BindView(R.id.btn_open)
    Button mBtnOpen;
    @BindView(R.id.tv_verify_phone_num_tip)
    TextView mTvVerifyPhoneNumTip;

    private TimeCountDownUtil countDownUtil;


    @Override
    public void onVerifyCodeSent() {
        ToastUtils.showShortToast(this, R.string.verification_code_send_success, true);
        // Shows 60 straight away so the label changes before the first tick arrives. The control
        // stays disabled until the countdown's onFinish.
        mTvGetVerifyCode.setText(getString(R.string.retry_in_some_time, 60));
        mTvGetVerifyCode
            .setTextColor(ContextCompat.getColor(ICBCSignActivity.this, com.hikvision.common.R.color.shallow_black));
        mTvGetVerifyCode.setEnabled(false);
        startCountDown();
    }

    private void startCountDown() {
        // 先停掉上一个倒计时，免得它提前结束时把按钮放开
        if (countDownUtil != null) {
            countDownUtil.cancel();
        }
        countDownUtil = new TimeCountDownUtil(60000, new TimeCountDownUtil.TimeCountCallback() {
            @Override
            public void onFinish() {
                // Restores the label, normal colour and enabled state, undoing what
                // onVerifyCodeSent set.
                mTvGetVerifyCode.setText(R.string.get_verification_code_again);
                mTvGetVerifyCode.setTextColor(
                    ContextCompat.getColor(ICBCSignActivity.this, com.hikvision.common.R.color.txt_black_color));
                mTvGetVerifyCode.setEnabled(true);
            }

            @Override
            public void onTick(long l) {
                // Integer division truncates, so a value of 59500 shows as 59.
                mTvGetVerifyCode.setText(getString(R.string.retry_in_some_time, l / 1000));
            }
        });
        // Each call replaces countDownUtil after cancelling the old one, so onDestroy stops the only timer.
        countDownUtil.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on startCountDown having run in initView. Cancelling stops ticks from updating
        // the views of a destroyed screen.
        countDownUtil.cancel();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_icbc_sign);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.open_deduction));

        // The phone number only fills the tip text; the presenter works from sub_result.
        String phoneNum = getIntent().getStringExtra("phone_num");
        mTvVerifyPhoneNumTip.setText(
            getString(R.string.send_verify_code_to_phone_num_reserved_in_bank, phoneNum));
        // The countdown starts on entry, so the label begins ticking as soon as the screen opens.
        startCountDown();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public ICBCSignPresenter createPresenter() {
        // The presenter receives the sign data at construction, so the extra is read when the
        // presenter is created.
        ICBCSignSubResult subResult =
            (ICBCSignSubResult) getIntent().getSerializableExtra("sub_result");
        return new ICBCSignPresenter(subResult);
    }

    @OnClick({R.id.tv_get_verify_code, R.id.btn_open})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_verify_code:
                // The countdown restarts only when the presenter calls onVerifyCodeSent, not on
                // the click itself.
                mPresenter.requestVerifyCode();
                break;
            case R.id.btn_open:
                // Sends the code as typed; the button is enabled only while the field is
                // non-empty.
                mPresenter.confirmOpen(mEtVerifyCode.getInputText());
                break;
        }
    }

    @Override
    public void onOpenSuccess() {
        ToastUtils.showShortToast(this, R.string.open_success, true);
        // OpenICBCDeductionActivity.onActivityResult checks for this RESULT_OK before finishing as
        // well.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @OnTextChanged(value = R.id.et_verify_code, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence text) {
        // Empty text, for example after the field is cleared, disables the open button.
        mBtnOpen.setEnabled(!TextUtils.isEmpty(text));
    }
}
