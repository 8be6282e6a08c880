/*
 * Runs the ICBC unsign screen for one plate. The plate comes from the "plate_info" intent extra
 * and goes to the presenter. The button stays disabled until the phone field has text. A click
 * asks the presenter to send a verification code to the entered number. When the presenter calls
 * unbindSuccess, the screen shows a toast, returns RESULT_OK and closes, which lets the launching
 * list reload its signing state.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc.unsign;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.wafangdian.R;

/**
 * 工行解约页面
 */
public class ICBCUnsignActivity extends BaseMvpActivity<ICBCUnsignPresenter>
        implements ICBCUnsignView {

    @BindView(R.id.et_phone_num)
    AdvancedEditText mEtPhoneNum;
    @BindView(R.id.btn_unsign)
    Button mBtnUnsign;

    @Override
    public ICBCUnsignPresenter createPresenter() {
        // The key must match the extra that the launching screen puts; without it the presenter is
        // built with a null plate.
        PlateInfo plateInfo = (PlateInfo) getIntent().getSerializableExtra("plate_info");
        return new ICBCUnsignPresenter(plateInfo);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void unbindSuccess() {
        ToastUtils.showShortToast(this, R.string.unbind_success, true);
        // The caller started this screen for a result with request code 100, and RESULT_OK is what
        // makes it mark its plate list for reloading.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_icbc_unsign);
        ButterKnife.bind(this);
        setTitleText(getString(R.string.unbind_verify));
    }

    @Override
    public boolean initListener() {
        return false;
    }

    @OnTextChanged({R.id.et_phone_num})
    public void onTextChanged(CharSequence s) {
        // Any empty text disables the button, so a click can only happen with something typed.
        mBtnUnsign.setEnabled(!TextUtils.isEmpty(s));
    }

    @OnClick(R.id.btn_unsign)
    public void onViewClicked() {
        mPresenter.sendVerifyCode(mEtPhoneNum.getInputText());
    }
}
