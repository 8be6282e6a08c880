/*
 * Cancels bank deduction for one plate by sending its plate number with the phone number the user
 * enters. The call makes a single request. On success an attached view is told the plate is
 * unbound, and errors go to showError.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc.unsign;

import com.cloud.api.ApiClient;
import com.cloud.api.bean.PlateInfo;
import com.hikvision.park.common.base.BasePresenter;

/**
 * 工行解约：核对签约时的预留手机号后解约
 */
public class ICBCUnsignPresenter extends BasePresenter<ICBCUnsignView> {

    private final PlateInfo plateInfo;

    public ICBCUnsignPresenter(PlateInfo plateInfo) {
        this.plateInfo = plateInfo;
    }

    public void sendVerifyCode(String phone) {
        ApiClient.create(getContext()).unsignICBC(plateInfo.getPlateNo(), phone)
                .subscribe(o -> {
                    if (isViewAttached()) {
                        getView().unbindSuccess();
                    }
                }, this::showError);
    }
}
