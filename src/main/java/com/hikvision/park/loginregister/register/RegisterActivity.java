/*
 * Runs the phone registration screen, where the user enters a phone number, a password and an SMS
 * verification code. Every text or checkbox change re-checks the form. The register button is
 * enabled only when the phone passes InspectionUtils.isPhoneNum, the password has at least 8
 * characters, the code has exactly 6, and the terms box is ticked. The get-code button follows
 * phone validity, except during the 60-second countdown. User actions go to RegisterPresenter. The
 * presenter answers through the RegisterView callbacks here: startCountDown, onRegisterSuccess,
 * showPhoneRegisteredDialog and the toasts.
 */
package com.hikvision.park.loginregister.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hikvision.carservice.ui.common.ViewDocActivity;
import com.hikvision.carservice.ui.my.login.LoginActivity;
import com.hikvision.common.base.PhoneTextWatcher;
import com.hikvision.common.util.InspectionUtils;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.common.analytics.EventTracker;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.common.web.WebUrlBuilder;
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity;
import com.hikvision.park.wafangdian.R;

public class RegisterActivity extends BaseMvpActivity<RegisterPresenter> implements RegisterView {

    private AdvancedEditText phoneEdit;
    private AdvancedEditText passwordEdit;
    private AdvancedEditText codeEdit;
    private Button getCodeButton;
    private Button registerButton;
    private CheckBox serviceTermCheck;
    /**
     * 验证码定时器
     */
    private RegisterCodeTimer countDownTimer;

    /**
     * 从intent里面带过来的手机号, 选填
     */
    private String phoneFromIntent;


    @Override
    protected void onBeforeInit() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        serviceTermCheck = findViewById(R.id.service_term_chk);
        // Ticking the box alone does not enable registration; the box state is combined with
        // isRegisterFormValid in updateRegisterButtonState.
        serviceTermCheck.setOnCheckedChangeListener((buttonView, isChecked) -> updateRegisterButtonState());
        TextView appServiceTermTv = findViewById(R.id.app_service_term_tv);
        String serviceTerm = getString(R.string.quotes_format, getString(R.string.service_term));
        String privacyPolicy = getString(R.string.quotes_format, getString(R.string.privacy_policy));
        // The quoted term and policy names are joined by the and_format string. indexOf then finds
        // where each name sits in the result, so the color and click spans cover exactly those two
        // quoted names and not the joining text.
        String fullText = getString(R.string.and_format, serviceTerm, privacyPolicy);
        SpannableString termsSpan = new SpannableString(fullText);
        int startIndex = fullText.indexOf(serviceTerm);
        termsSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue)), startIndex,
                startIndex + serviceTerm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A tap on the service-term span opens ViewDocActivity with a URL from WebUrlBuilder and
        // the term's title, the same target as showAppServiceTerm.
        ClickableSpan termClickable = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RegisterActivity.this, ViewDocActivity.class);
                intent.putExtra("url", WebUrlBuilder.build(98, 0L));
                intent.putExtra("title", getString(R.string.service_term));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline, so the span is marked only by the light blue
                // color.
                ds.setUnderlineText(false);
            }
        };

        termsSpan.setSpan(termClickable, startIndex,
                startIndex + serviceTerm.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 隐私政策
        startIndex = fullText.indexOf(privacyPolicy);
        // The privacy-policy spans repeat the service-term pattern, reusing startIndex for the
        // policy's position.
        termsSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue)),
                startIndex, startIndex + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RegisterActivity.this, ViewDocActivity.class);
                intent.putExtra("url", WebUrlBuilder.build(99, 0L));
                intent.putExtra("title", getString(R.string.privacy_policy));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        termsSpan.setSpan(privacySpan, startIndex, startIndex + privacyPolicy.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        appServiceTermTv.setText(termsSpan);
        // Without LinkMovementMethod the TextView does not pass taps to its ClickableSpans, and
        // neither onClick would fire.
        appServiceTermTv.setMovementMethod(LinkMovementMethod.getInstance());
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
                updateRegisterButtonState();
                // The 8-character threshold matches the one in isRegisterFormValid, so the
                // activated look and button enabling agree.
                passwordEdit.setActivated(passwordEdit.length() >= 8);
            }
        });
        phoneEdit = findViewById(R.id.register_account_et);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(phoneEdit) {
            @Override
            public void afterTextChanged(Editable s) {
                // The base PhoneTextWatcher runs first, so the checks below see the text after it
                // has handled the change.
                super.afterTextChanged(s);
                updateRegisterButtonState();
                refreshGetCodeButton();
                // This length counts the raw field text, spaces included. The phone check in
                // isRegisterFormValid strips spaces first.
                phoneEdit.setActivated(phoneEdit.length() == 13);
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
                                                updateRegisterButtonState();
                                                // Activated only at exactly 6 characters, the same
                                                // length isRegisterFormValid requires.
                                                codeEdit.setActivated(codeEdit.length() == 6);
                                            }
                                        }
        );
        CheckBox checkBox = findViewById(R.id.show_plaintext_password_chk);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            togglePasswordVisibility(isChecked);
        });
        registerButton = findViewById(R.id.login_register_btn);
    }

    private void updateRegisterButtonState() {
        // Both conditions are needed; for example a valid form with the terms box unticked leaves
        // the button disabled.
        registerButton.setEnabled(isRegisterFormValid() && serviceTermCheck.isChecked());
    }

    @Override
    protected boolean readIntentExtras() {
        Intent intent = getIntent();
        // The phone is only stored here. onResume copies it into the field.
        phoneFromIntent = intent.getStringExtra("phone");
        return false;
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public void startCountDown() {
        // The button is disabled and labelled with 60 seconds at once, the same span as the timer
        // below. The label does not wait for the first tick.
        setGetCodeButtonState(false, getString(R.string.retry_in_some_time, 60));
        // Runs for 60000 ms with a tick every 1000 ms. Each call creates a new timer and keeps
        // only the newest in countDownTimer.
        countDownTimer = new RegisterCodeTimer(60000, 1000);
        countDownTimer.start();
    }

    @Override
    public void goToPlateBinding() {
        Bundle bundle = new Bundle();
        // The flag travels inside a nested Bundle stored under the "bundle" extra, not as a direct
        // extra on the intent.
        bundle.putBoolean("bind_force", true);
        Intent intent = new Intent(this, PlateBindingActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onVerificationCodeSent() {
        ToastUtils.showShortToast(this, getString(R.string.verification_code_send_success), true);
    }

    @Override
    public void onPasswordPatternIllegal() {
        ToastUtils.showShortToast(this, getString(R.string.password_pattern_illegal), false);
    }

    @Override
    public void onRegisterSuccess() {
        ToastUtils.showShortToast(this, getString(R.string.register_login_success), false);
        // Reports RESULT_OK to whichever screen started this one, then closes.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 获取验证码
     *
     * @param view View
     */
    public void getVerificationCode(View view) {
        // Spaces are removed so the presenter gets bare digits.
        mPresenter.requestVerificationCode(getTextWithoutSpaces(phoneEdit));
    }

    /**
     * 改变密码输入框是否为明文
     *
     * @param isVisible 是否可见
     */
    private void togglePasswordVisibility(boolean isVisible) {
        // HideReturnsTransformationMethod shows the password as plain text.
        // PasswordTransformationMethod masks it.
        passwordEdit.setTransformationMethod(isVisible ? HideReturnsTransformationMethod.getInstance() :
                PasswordTransformationMethod.getInstance());
        // Moves the cursor back to the end of the password after the display mode switches.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    private void refreshGetCodeButton() {
        // While the countdown runs, phone edits must not re-enable the button or overwrite its
        // countdown label.
        if (countDownTimer != null && countDownTimer.isCounting()) {
            return;
        }
        boolean isValidPhone = InspectionUtils.isPhoneNum(getTextWithoutSpaces(phoneEdit));
        setGetCodeButtonState(isValidPhone, getString(R.string.get_verification_code));
    }

    private String getTextWithoutSpaces(EditText editText) {
        // Only the plain space character is removed; other whitespace is kept.
        return editText.getText().toString().replace(" ", "");
    }

    class RegisterCodeTimer extends CountDownTimer {

        /**
         * Set true on the first onTick and false in onFinish. Before the first tick it is still
         * false. cancel() in onDestroy does not reset it, because cancel does not call onFinish.
         */
        private boolean running = false;

        public RegisterCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        public boolean isCounting() {
            return running;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            running = true;
            getCodeButton.setEnabled(false);
            // Integer division gives whole seconds; for example 59400 ms left shows 59.
            getCodeButton.setText(String.format(getString(R.string.retry_in_some_time),
                    millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            running = false;
            boolean isValidPhone = InspectionUtils.isPhoneNum(getTextWithoutSpaces(phoneEdit));
            // After the countdown the button is re-enabled only if the current phone is still
            // valid, and now shows the "get again" label.
            setGetCodeButtonState(isValidPhone, getString(R.string.get_verification_code_again));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.register_by_phone));
        // A non-empty phone extra fills the field on the first resume only, so later resumes keep
        // what the user typed.
        if (!TextUtils.isEmpty(phoneFromIntent)) {
            phoneEdit.setText(phoneFromIntent);
            phoneEdit.setSelection(phoneEdit.length());
            phoneFromIntent = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Stops pending ticks so they do not update the button after the activity is
            // destroyed.
            countDownTimer.cancel();
        }
    }

    private boolean isRegisterFormValid() {
        // The phone is checked with spaces stripped. The password and code lengths use the raw
        // text.
        return InspectionUtils.isPhoneNum(getTextWithoutSpaces(phoneEdit))
            && passwordEdit.length() >= 8 && codeEdit.length() == 6;
    }

    private void setGetCodeButtonState(boolean enable, String text) {
        getCodeButton.setEnabled(enable);
        getCodeButton.setText(text);
        // Enabled buttons get the black text color from the common module; disabled ones get the
        // local verification color.
        getCodeButton.setTextColor(getResources().getColor(enable ? com.hikvision.common.R.color.txt_black_color : R.color.verification_btn_text_color));
    }

    @Override
    public void showPhoneRegisteredDialog(String phone) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setMessage(getString(R.string.phone_is_register));
        confirmDialog.setButtonTexts(getString(R.string.i_know), getString(R.string.goto_login));
        // Only the confirm button acts: it opens LoginActivity with the phone prefilled. The other
        // button triggers nothing here.
        confirmDialog.setCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onResult(boolean isConfirm) {
                if (isConfirm) {
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }

    public void registerButtonClick(View view) {
        // Only the phone has spaces stripped. Password and code go as typed, and the presenter
        // reports a bad password pattern back through onPasswordPatternIllegal.
        mPresenter.register(getTextWithoutSpaces(phoneEdit),
                passwordEdit.getText().toString(),
                codeEdit.getText().toString());
    }

    public void showAppServiceTerm(View view) {
        // Logs an analytics event for this screen, then opens the same document as the
        // service-term span.
        EventTracker.onEvent(this, "set_service_policy", "注册");
        Intent intent = new Intent(RegisterActivity.this, ViewDocActivity.class);
        intent.putExtra("url", WebUrlBuilder.build(98, 0L));
        intent.putExtra("title", getString(R.string.service_term));
        startActivity(intent);
    }

}
