/*
 * Collects the plate from the "plate_info" extra, plus the holder's name, ID number, phone, bank
 * card number and a chosen card type, then hands them to the presenter to open bank deduction.
 * initData reads the plate and builds the card-type picker. initView shows the plate and the
 * default card name, so plateInfo must already be set when it runs. Each text change rechecks the
 * four inputs to gate the submit button. When the presenter calls showSignPage, the sign screen
 * opens for a result, and a RESULT_OK from it is passed back to this screen's caller before it
 * finishes.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cloud.api.bean.ICBCSignSubResult;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.common.widget.PlateNumTextView;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.user.vehicle.deduction.open.icbc.sign.ICBCSignActivity;
import com.hikvision.park.wafangdian.R;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.Arrays;
import java.util.List;

/**
 * Description: 开通代扣-工行
 */
public class OpenICBCDeductionActivity extends BaseMvpActivity<OpenICBCDeductionPresenter>
    implements DeductionOpenView {

    /**
     * Codes and names are paired by index: the picker shows the names, and the chosen index picks
     * the code sent as cardType, so both lists must keep the same length and order.
     */
    private static final List<Integer> CARD_TYPE_CODES = Arrays.asList(11, 7, 1);
    private static final List<String> CARD_TYPE_NAMES = Arrays.asList("借记卡", "贷记卡", "准贷记卡");
    @BindView(R.id.tv_plate_num)
    PlateNumTextView mTvPlateNum;
    @BindView(R.id.et_name)
    AdvancedEditText mEtName;
    @BindView(R.id.et_id_no)
    AdvancedEditText mEtIdNo;
    @BindView(R.id.et_phone_num)
    AdvancedEditText mEtPhoneNum;
    @BindView(R.id.et_bank_card_no)
    AdvancedEditText mEtBankCardNo;
    @BindView(R.id.tv_card_name)
    TextView mTvCardName;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    private PlateInfo plateInfo;
    /**
     * Defaults to the first code, matching the picker's preset selection and the name shown in
     * initView.
     */
    private int cardType = CARD_TYPE_CODES.get(0);

    private OptionsPickerView<String> pickerView;

    @Override
    protected void initData() {
        plateInfo = (PlateInfo) this.getIntent().getSerializableExtra("plate_info");
        initPicker();
    }

    private void initPicker() {
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this,
            (options1, options2, options3, v) -> {
                mTvCardName.setText(CARD_TYPE_NAMES.get(options1));
                cardType = CARD_TYPE_CODES.get(options1);
            });
        // The custom layout supplies its own confirm and cancel buttons. These lambdas run only
        // after build, so pickerView is assigned by the time they use it.
        builder.setLayoutRes(R.layout.pickerview_common_layout, view -> {
            final TextView tvSubmit = view.findViewById(R.id.confirm_btn);
            TextView ivCancel = view.findViewById(R.id.cancel_btn);
            tvSubmit.setOnClickListener(v -> {
                // returnData fires the select callback above, which updates the label and
                // cardType. Cancel skips it, leaving the previous choice unchanged.
                pickerView.returnData();
                pickerView.dismiss();
            });
            ivCancel.setOnClickListener(v -> pickerView.dismiss());
        });
        builder.setSelectOptions(0);
        builder.setContentTextSize(24);
        // Tapping outside does not close the picker, so it can only be left through confirm or
        // cancel.
        builder.setOutSideCancelable(false);
        pickerView = builder.build();
        pickerView.setPicker(CARD_TYPE_NAMES);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_icbc_deduction);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.open_deduction));

        mTvPlateNum.setText(plateInfo.getPlateNo());
        mTvCardName.setText(CARD_TYPE_NAMES.get(0));
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @OnClick({R.id.tv_card_name, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_card_name:
                pickerView.show();
                break;
            case R.id.btn_submit:
                // Sends whatever the fields hold; cardType is the last confirmed picker choice, or
                // the first code if none was confirmed.
                mPresenter.submit(plateInfo.getPlateId(), plateInfo.getPlateNo(),
                    plateInfo.getPlateColor(), mEtPhoneNum.getInputText(), mEtName.getInputText(),
                    mEtIdNo.getInputText(), mEtBankCardNo.getInputText(), cardType);
                break;
        }
    }

    @Override
    public OpenICBCDeductionPresenter createPresenter() {
        return new OpenICBCDeductionPresenter();
    }

    @Override
    public void showSignPage(ICBCSignSubResult subResult) {
        Intent intent = new Intent(OpenICBCDeductionActivity.this, ICBCSignActivity.class);
        intent.putExtra("sub_result", subResult);
        intent.putExtra("phone_num", mEtPhoneNum.getInputText());
        // Request code 100; onActivityResult does not check it.
        this.startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, which the sign screen sets after a successful opening, is forwarded to
        // this screen's caller and closes it. Other results keep the form open so the user can
        // retry.
        if (resultCode == Activity.RESULT_OK) {
            this.setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @OnTextChanged(value = {R.id.et_bank_card_no, R.id.et_phone_num, R.id.et_name,
        R.id.et_id_no,}, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged() {
        // Enabled only when all four fields are non-empty; for example, a filled name, phone and
        // card number with an empty ID number leaves submit disabled.
        mBtnSubmit.setEnabled(
            mEtPhoneNum.length() > 0 && mEtName.length() > 0 && mEtIdNo.length() > 0
                && mEtBankCardNo.length() > 0);
    }
}
