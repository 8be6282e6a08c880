/*
 * Screen contract for the deduction plate list: it shows the plates and opens either a mini
 * program or a web page.
 */
package com.hikvision.park.user.vehicle.deduction.open.list;

import com.cloud.api.bean.PlateDeductionInfo;

import java.util.List;

/**
 * 车辆代扣列表页面
 */
public interface DeductionOpenView {

    void launchMiniProgram(String userName, String path);

    void openUrl(String url);

    void showPlateList(List<PlateDeductionInfo> plateList);
}
