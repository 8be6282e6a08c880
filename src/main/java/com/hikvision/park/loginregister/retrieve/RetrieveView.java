/*
 * The calls RetrievePresenter makes on the password page; verifyCodeAndSubmit and
 * submitPasswordReset hand control back to the view between the presenter's submit, verifyCode and
 * setPassword steps.
 */
package com.hikvision.park.loginregister.retrieve;

/**
 * 找回（设置）密码页
 */
public interface RetrieveView {

    void startCountDown();

    void onVerificationCodeSent();

    void onPasswordResetSuccess();

    void goToPlateBinding();

    void onPasswordPatternIllegal();

    void showPhoneUnregisteredDialog(String phone);

    /**
     * 验证码已收下，接着提交新密码
     */
    void submitPasswordReset();

    /**
     * 密码格式可用，接着校验验证码
     */
    void verifyCodeAndSubmit();
}
