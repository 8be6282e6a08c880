/*
 * Loads the plate colours the server offers and binds a plate to the account. On success, forced
 * mode shows a tip dialog with the plate; normal mode reports success along with the deduction
 * choice. A 409 error leads to a dialog with the same plate, colour and deduction, so the user can
 * confirm taking the plate over. A 401 first offers the view a login redirect. Every other error
 * goes to showError.
 */
package com.hikvision.park.user.vehicle.binding;

import com.cloud.api.ApiClient;
import com.cloud.api.exception.ApiException;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.wafangdian.R;

/**
 * 绑定车牌：车牌颜色列表、绑定（车牌已被别人绑定时先请用户确认）
 */
public class PlateBindingPresenter extends BasePresenter<PlateBindingView> {

    /** 强制绑定（注册、登录后必须先绑车）：成功后用提示框告知 */
    private final boolean bindForce;

    public PlateBindingPresenter(boolean bindForce) {
        this.bindForce = bindForce;
    }

    public void requestPlateColors() {
        ApiClient.create(getContext()).getPlateColors().subscribe(colors -> {
            if (isViewAttached()) {
                getView().showPlateColors(colors);
            }
        }, this::showError);
    }

    /**
     * @param deduction 1 开通余额代扣，2 不开通
     * @param force 1 表示已确认把别人绑定的车牌绑到本账号
     */
    public void bindPlate(String plateNo, int plateColor, Integer deduction, int force) {
        ApiClient.create(getContext()).bindPlate(plateNo, plateColor, deduction, force).subscribe(plateInfo -> {
            if (!isViewAttached()) {
                return;
            }
            if (bindForce) {
                getView().showTipDialog(getContext().getString(R.string.plate_bind_success), plateInfo);
            } else {
                // Auto deduction counts as open only when deduction is 1.
                getView().onBindSuccess(plateInfo, deduction == 1);
            }
        }, e -> {
            if (!isViewAttached()) {
                return;
            }
            // Errors that are not ApiException get code 0, so they miss both special cases and
            // reach showError.
            int code = e instanceof ApiException ? ((ApiException) e).getErrorCode() : 0;
            if (code == 409) {
                getView().showPlateBoundDialog(plateNo, plateColor, deduction);
            } else if (code != 401 || !getView().redirectToLogin()) {
                showError(e);
            }
        });
    }
}
