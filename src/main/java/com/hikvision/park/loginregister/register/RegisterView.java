/*
 * The calls RegisterPresenter makes on the register page, for the code countdown, the
 * password-format error, success, plate binding and an already-registered phone.
 */
package com.hikvision.park.loginregister.register;

/**
 * 注册页
 */
public interface RegisterView {

    void startCountDown();

    void goToPlateBinding();

    void onVerificationCodeSent();

    void onPasswordPatternIllegal();

    void onRegisterSuccess();

    void showPhoneRegisteredDialog(String phone);
}
