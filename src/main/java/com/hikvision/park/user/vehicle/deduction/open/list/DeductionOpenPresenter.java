/*
 * Lists the account's plates and their state for one deduction type, and starts opening deduction
 * for a plate. The plate list is a single object that the view keeps, and loadPlates refills it in
 * place. openDeduction sends the openId and access token given at construction. For type 1 the
 * JSON reply names a mini program and path to launch; for any other type it carries a URL to open.
 */
package com.hikvision.park.user.vehicle.deduction.open.list;

import com.cloud.api.ApiClient;
import com.cloud.api.bean.PlateDeductionInfo;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆代扣列表：某种代扣（1 微信、2 支付宝、3 工行）下各车牌的状态，微信、支付宝的开通入口
 */
public class DeductionOpenPresenter extends BasePresenter<DeductionOpenView> {

    private final int openType;
    private final String openId;
    private final String accessToken;
    /** 页面的列表一直用这一个对象 */
    private final List<PlateDeductionInfo> plates = new ArrayList<>();

    public DeductionOpenPresenter(int openType, String openId, String accessToken) {
        this.openType = openType;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public void loadPlates() {
        ApiClient.create(getContext()).getDeductionPlates(openType).subscribe(list -> {
            // The list is cleared and refilled even if the view is detached, so it always matches
            // the latest reply.
            plates.clear();
            plates.addAll(list);
            if (isViewAttached()) {
                getView().showPlateList(plates);
            }
        }, this::showError);
    }

    public void openDeduction(String plateNo, int plateColor) {
        ApiClient.create(getContext())
                .openDeduction(openType, plateNo, plateColor, openId, accessToken).subscribe(o -> {
            if (!isViewAttached()) {
                return;
            }
            // Only type 1 reads userName and path; every other type reads url from the same reply.
            if (openType == 1) {
                getView().launchMiniProgram(o.get("userName").getAsString(), o.get("path").getAsString());
            } else {
                getView().openUrl(o.get("url").getAsString());
            }
        }, this::showError);
    }
}
