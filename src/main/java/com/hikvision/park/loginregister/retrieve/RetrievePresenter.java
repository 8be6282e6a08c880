/*
 * Resets a password through steps that pass back and forth with the view. requestVerificationCode
 * sends the code. submit checks the password format and asks the view to verifyCodeAndSubmit.
 * verifyCode stores the code and asks the view to submitPasswordReset. setPassword sends the
 * phone, the stored code and the password to resetPassword, then logs in with the new password.
 * verifyCode must therefore run before setPassword, and all requests sit in one
 * CompositeDisposable cleared on detach.
 */
package com.hikvision.park.loginregister.retrieve;

import com.cloud.api.ApiClient;
import com.cloud.api.exception.ApiException;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.loginregister.register.RegisterPresenter;
import com.hikvision.park.splash.LoginManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 找回或设置密码：验证码、新密码交给服务端重设，成功后用新密码登录
 */
public class RetrievePresenter extends BasePresenter<RetrieveView> {

    private final ApiClient apiClient = ApiClient.create(null);
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until verifyCode runs; setPassword sends whatever is stored at that moment.
     */
    private String verificationCode;

    public void requestVerificationCode(String phone) {
        disposables.add(apiClient.sendRetrieveCode(phone).subscribe(result -> {
            if (isViewAttached()) {
                getView().onVerificationCodeSent();
                getView().startCountDown();
            }
        }, throwable -> {
            // 服务端只给已注册的手机号发找回密码的验证码
            if (throwable instanceof ApiException && isViewAttached()
                    && ((ApiException) throwable).getErrorMessage().contains("未注册")) {
                // Only an ApiException whose message contains the "unregistered" text opens this
                // dialog, and only while the view is attached; every other error goes to
                // showError.
                getView().showPhoneUnregisteredDialog(phone);
            } else {
                showError(throwable);
            }
        }));
    }

    public void submit(String password) {
        // The same format rule as registration, shared through RegisterPresenter.PASSWORD_PATTERN.
        if (!password.matches(RegisterPresenter.PASSWORD_PATTERN)) {
            getView().onPasswordPatternIllegal();
            return;
        }
        getView().verifyCodeAndSubmit();
    }

    /**
     * 验证码随新密码一起由服务端核对
     */
    public void verifyCode(String phone, String code) {
        // The code is only stored here; no request is made.
        verificationCode = code;
        getView().submitPasswordReset();
    }

    public void setPassword(String phone, String password) {
        // login starts only after resetPassword succeeds; a failure in either goes to showError,
        // and nothing is saved.
        disposables.add(apiClient.resetPassword(phone, verificationCode, password)
                .flatMap(r -> apiClient.login(phone, password, 1, "", 1, "", ""))
                .subscribe(loginInfo -> {
                    // Saved before the view check, so the login is kept even if the page has
                    // closed.
                    LoginManager.saveLogin(loginInfo, phone, password);
                    if (isViewAttached()) {
                        if (LoginManager.isPlateBindForced()) {
                            getView().goToPlateBinding();
                        }
                        getView().onPasswordResetSuccess();
                    }
                }, this::showError));
    }

    @Override
    public void detachView() {
        super.detachView();
        disposables.clear();
    }
}
