/*
 * Drives the bank signing step with the sign number from the earlier submission result. One call
 * asks for a new verification code; the other confirms signing with the code the user typed. Each
 * call reports success only while the view is attached, and failures go to showError.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc.sign;

import com.cloud.api.ApiClient;
import com.cloud.api.bean.ICBCSignSubResult;
import com.hikvision.park.common.base.BasePresenter;

/**
 * 工行签约：重发验证码，用验证码确认签约
 */
public class ICBCSignPresenter extends BasePresenter<ICBCSignView> {

    private final ICBCSignSubResult subResult;

    public ICBCSignPresenter(ICBCSignSubResult subResult) {
        this.subResult = subResult;
    }

    public void requestVerifyCode() {
        ApiClient.create(getContext()).requestICBCSignCode(subResult.getSignNo()).subscribe(o -> {
            if (isViewAttached()) {
                getView().onVerifyCodeSent();
            }
        }, this::showError);
    }

    public void confirmOpen(String code) {
        ApiClient.create(getContext()).confirmICBCSign(subResult.getSignNo(), code).subscribe(o -> {
            if (isViewAttached()) {
                getView().onOpenSuccess();
            }
        }, this::showError);
    }
}
