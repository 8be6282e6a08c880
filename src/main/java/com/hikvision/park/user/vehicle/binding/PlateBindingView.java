/*
 * Screen contract for plate binding: colour options, a confirm dialog for plates already bound
 * elsewhere, a forced-mode tip dialog and normal success.
 */
package com.hikvision.park.user.vehicle.binding;

import com.cloud.api.bean.PlateInfo;

import java.util.List;

/**
 * 绑定车牌号界面
 */
public interface PlateBindingView {

    void showPlateColors(List<Integer> plateColors);

    void showPlateBoundDialog(String plateNo, int plateType, int deduction);

    void showTipDialog(String tip, PlateInfo plateInfo);

    void onBindSuccess(PlateInfo plateInfo, boolean autoDeductionOpen);

    /**
     * @return true 表示已转到登录
     */
    boolean redirectToLogin();
}
