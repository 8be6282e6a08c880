/*
 * Registers a phone by logging in with a verification code. A brand-new account then gets the
 * chosen password, is loaded through userInfo and is saved with LoginManager. An existing account
 * is logged out again, and the view is told the phone is already registered. All requests go into
 * one CompositeDisposable that detachView clears, and view calls are skipped once the view has
 * gone.
 */
package com.hikvision.park.loginregister.register;

import com.cloud.api.ApiClient;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.splash.LoginManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 注册：验证码登录由服务端建号，新号再设置密码；已注册的手机号提示去登录
 */
public class RegisterPresenter extends BasePresenter<RegisterView> {

    /**
     * 8-18 位，字母和数字都要有
     */
    public static final String PASSWORD_PATTERN = "(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z0-9]{8,18}";

    /**
     * Created with a null context and shared by all requests of this presenter.
     */
    private final ApiClient apiClient = ApiClient.create(null);
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void requestVerificationCode(String phone) {
        disposables.add(apiClient.sendLoginCode(phone).subscribe(result -> {
            if (isViewAttached()) {
                getView().onVerificationCodeSent();
                getView().startCountDown();
            }
        }, this::showError));
    }

    public void register(String phone, String password, String code) {
        // Checked before any request: "abc12345" passes, while "12345678" (no letter) and
        // "abc1234" (7 characters) fail.
        if (!password.matches(PASSWORD_PATTERN)) {
            getView().onPasswordPatternIllegal();
            return;
        }
        disposables.add(apiClient.loginByCode(phone, code).subscribe(loginInfo -> {
            if (!loginInfo.isNewReg()) {
                // 老用户：这次登录不算，提示去登录
                disposables.add(apiClient.logout(loginInfo.getToken()).subscribe(r -> {
                }, e -> {
                }));
                // The registered-phone dialog is shown without waiting for the logout, whose
                // result and errors are ignored.
                if (isViewAttached()) {
                    getView().showPhoneRegisteredDialog(phone);
                }
                return;
            }
            // flatMap makes userInfo wait for setPassword to succeed; a failure in either goes to
            // showError, and nothing is saved.
            disposables.add(apiClient.setPassword(loginInfo.getToken(), password)
                    .flatMap(r -> apiClient.userInfo(loginInfo.getToken()))
                    .subscribe(info -> {
                        // The login is saved even if the view has detached in the meantime.
                        LoginManager.saveLogin(info, phone, password);
                        if (isViewAttached()) {
                            // When the user has no vehicle, plate binding is opened first and
                            // onRegisterSuccess still follows.
                            if (LoginManager.isPlateBindForced()) {
                                getView().goToPlateBinding();
                            }
                            getView().onRegisterSuccess();
                        }
                    }, this::showError));
        }, this::showError));
    }

    @Override
    public void detachView() {
        super.detachView();
        // clear disposes pending requests but leaves the container usable if the view attaches
        // again.
        disposables.clear();
    }
}
