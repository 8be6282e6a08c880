/*
 * Sends the plate and the account holder's bank details for deduction signing. If the view is
 * still attached, it passes the server's result on so the signing page can open. Any failure goes
 * to showError.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc;

import com.cloud.api.ApiClient;
import com.hikvision.park.common.base.BasePresenter;

/**
 * 开通工行代扣：提交开户信息，银行向预留手机号发验证码后进入签约页
 */
public class OpenICBCDeductionPresenter extends BasePresenter<DeductionOpenView> {

    public void submit(long plateId, String plateNo, int plateColor, String phone, String name,
                       String idNo, String cardNo, int cardType) {
        ApiClient.create(getContext())
                .submitICBCSign(plateId, plateNo, plateColor, phone, name, idNo, cardNo, cardType)
                .subscribe(result -> {
                    if (isViewAttached()) {
                        getView().showSignPage(result);
                    }
                }, this::showError);
    }
}
