/*
 * Screen contract that opens the bank signing page with the submission result.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc;

import com.cloud.api.bean.ICBCSignSubResult;

/**
 * 开通工行代扣页面
 */
public interface DeductionOpenView {

    void showSignPage(ICBCSignSubResult subResult);
}
