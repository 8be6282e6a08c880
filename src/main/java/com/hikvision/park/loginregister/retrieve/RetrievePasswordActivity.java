/*
 * Runs a screen that either sets a password for the current user or resets a forgotten one by
 * phone and SMS code, depending on busi_type. Text watchers enable the submit button only when the
 * phone passes InspectionUtils.isPhoneNum, the password has at least 8 characters and the code has
 * exactly 6. The get-code button follows phone validity except during a 60-second countdown.
 * Submitting hands only the password to RetrievePresenter. The presenter then calls back
 * verifyCodeAndSubmit and submitPasswordReset, which read the phone and code from the fields at
 * that moment. The presenter also drives the countdown, toasts, the unregistered-phone dialog and
 * the final onPasswordResetSuccess.
 */
package com.hikvision.park.loginregister.retrieve;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.hikvision.common.base.PhoneTextWatcher;
import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.loginregister.register.RegisterActivity;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.wafangdian.R;

public class RetrievePasswordActivity extends BaseMvpActivity<RetrievePresenter>
        implements RetrieveView {
    private AdvancedEditText passwordEdit;
    private AdvancedEditText phoneEdit;
    private AdvancedEditText codeEdit;
    private Button loginButton;
    private Button getCodeButton;
    /**
     * 1:重置密码; 2:设置密码.
     */
    private int busiType = 1;

    /**
     * 验证码定时器.
     */
    private RetrieveCodeTimer countDownTimer;

    @Override
    public RetrievePresenter createPresenter() {
        return new RetrievePresenter();
    }

    @Override
    protected void onBeforeInit() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_retrieve_password);
        getCodeButton = findViewById(R.id.verification_get_btn);
        passwordEdit = findViewById(R.id.password_et);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
                // The 8-character threshold matches isFormValid.
                passwordEdit.setActivated(passwordEdit.getText().toString().length() >= 8);
            }
        });
        phoneEdit = findViewById(R.id.register_account_et);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(phoneEdit) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateLoginButtonState();
                refreshGetCodeButton();
                // The length counts the raw text, spaces included. isFormValid strips spaces
                // before checking the phone.
                phoneEdit.setActivated(phoneEdit.getText().toString().length() == 13);
            }
        });
        codeEdit = findViewById(R.id.verification_code_et);
        codeEdit.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                                updateLoginButtonState();
                                                // Activated only at exactly 6 characters, matching
                                                // isFormValid.
                                                codeEdit.setActivated(codeEdit.getText().toString().length() == 6);
                                            }
                                        }
        );
        CheckBox checkBox = findViewById(R.id.show_plaintext_password_chk);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                togglePasswordVisibility(isChecked);
            }
        });
        loginButton = findViewById(R.id.login_btn);
    }

    @Override
    protected boolean readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra gives 2 (set password), not the field's initial 1. This method writes to
        // phoneEdit, so it relies on initViews having already run.
        busiType = intent.getIntExtra("busi_type", 2);
        // This local looks up the same view as the loginButton field and shadows it inside this
        // method.
        Button loginButton = findViewById(R.id.login_btn);
        // 2: 设置密码
        if (busiType == 2) {
            loginButton.setText(getString(R.string.submit));
            String phone = UserInfoHolder.getPhone();
            phoneEdit.setText(phone);
            // In set-password mode the phone comes from the current user and the field is locked,
            // so it cannot be edited.
            phoneEdit.setEnabled(false);
        } else {  // 忘记密码登录
            loginButton.setText(getString(R.string.submit_verification_psw));
            String phone = intent.getStringExtra("phone");
            if (!TextUtils.isEmpty(phone)) {
                phoneEdit.setText(phone);
                // Puts the cursor after the prefilled number.
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
            }
        }
        return false;
    }

    @Override
    public void startCountDown() {
        setGetCodeButtonState(false, getString(R.string.retry_in_some_time, 60));
        // Lasts 60000 ms with 1000 ms ticks, matching the 60 in the label set just before.
        countDownTimer = new RetrieveCodeTimer(60000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onVerificationCodeSent() {
        ToastUtils.showShortToast(this, getString(R.string.verification_code_send_success), true);
    }

    @Override
    public void onPasswordResetSuccess() {
        // The toast text depends on the mode: set-password success for 2, login success otherwise.
        ToastUtils.showShortToast(this,
                getString(busiType == 2 ? R.string.setting_password_success : R.string.login_success),
                true);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 获取验证码
     *
     * @param view View
     */
    public void getVerificationCode(View view) {
        mPresenter.requestVerificationCode(getTextWithoutSpaces(phoneEdit));
    }

    @Override
    public void goToPlateBinding() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_force", true);
        Intent intent = new Intent(this, PlateBindingActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onPasswordPatternIllegal() {
        ToastUtils.showShortToast(this, getString(R.string.password_pattern_illegal), false);
    }

    /**
     * 改变密码输入框是否为明文.
     *
     * @param isVisible 是否可见
     */
    private void togglePasswordVisibility(boolean isVisible) {
        passwordEdit.setTransformationMethod(isVisible ? HideReturnsTransformationMethod.getInstance() :
                PasswordTransformationMethod.getInstance());
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    private void setGetCodeButtonState(boolean isPhoneNum, String text) {
        // Enabled only for a valid phone; text color follows the same flag.
        getCodeButton.setEnabled(isPhoneNum);
        getCodeButton.setText(text);
        getCodeButton.setTextColor(getResources().getColor(
                isPhoneNum ? com.hikvision.common.R.color.txt_black_color : R.color.verification_btn_text_color));
    }

    private void refreshGetCodeButton() {
        // During the countdown, phone edits must not re-enable the button or replace its label.
        if (countDownTimer != null && countDownTimer.isCounting()) {
            return;
        }
        boolean isPhoneNum = InspectionUtils.isPhoneNum(getTextWithoutSpaces(phoneEdit));
        setGetCodeButtonState(isPhoneNum, getString(R.string.get_verification_code));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title follows the same mode as the submit button label set in readIntentExtras.
        setToolbarTitle(getString(busiType == 2 ? R.string.set_password : R.string.retrieve_password));
    }

    private void updateLoginButtonState() {
        // This screen has no terms checkbox, so form validity alone decides the button.
        loginButton.setEnabled(isFormValid());
    }

    private boolean isFormValid() {
        return InspectionUtils.isPhoneNum(getTextWithoutSpaces(phoneEdit)) &&
                passwordEdit.getText().toString().length() >= 8 &&
                codeEdit.getText().toString().length() == 6;
    }

    private String getTextWithoutSpaces(EditText editText) {
        // Only the plain space character is removed.
        return editText.getText().toString().replace(" ", "");
    }

    @Override
    public void showPhoneUnregisteredDialog(String phone) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setMessage(getString(R.string.phone_is_unregistered));
        confirmDialog.setButtonTexts(getString(R.string.i_know), getString(R.string.goto_register));
        // Only the confirm button acts: it opens RegisterActivity with the phone, which
        // RegisterActivity fills in on resume.
        confirmDialog.setCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onResult(boolean isConfirm) {
                if (isConfirm) {
                    Intent intent = new Intent(RetrievePasswordActivity.this, RegisterActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }

    class RetrieveCodeTimer extends CountDownTimer {

        /**
         * Becomes true on the first tick and false in onFinish. cancel() in onDestroy leaves it
         * unchanged.
         */
        private boolean running = false;

        public RetrieveCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        public boolean isCounting() {
            return running;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            running = true;
            getCodeButton.setEnabled(false);
            // Whole seconds by integer division; for example 30999 ms left shows 30.
            getCodeButton.setText(String.format(getString(R.string.retry_in_some_time),
                    millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            running = false;
            boolean isPhoneNum = InspectionUtils.isPhoneNum(getTextWithoutSpaces(phoneEdit));
            // After the countdown, the "get again" label is enabled only if the phone is still
            // valid.
            setGetCodeButtonState(isPhoneNum, getString(R.string.get_verification_code_again));
        }
    }

    public void loginButtonClick(View view) {
        // Only the password is passed. The presenter decides the next step and calls back one of
        // the two methods below.
        mPresenter.submit(passwordEdit.getText().toString());
    }

    @Override
    public void submitPasswordReset() {
        // 设置密码
        mPresenter.setPassword(getTextWithoutSpaces(phoneEdit), passwordEdit.getText().toString());
    }

    @Override
    public void verifyCodeAndSubmit() {
        // 校验验证码
        mPresenter.verifyCode(getTextWithoutSpaces(phoneEdit), codeEdit.getText().toString());
    }
}
