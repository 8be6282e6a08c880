/*
 * Screen callbacks for a resent verification code and completed signing.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc.sign;

/**
 * 工行签约页面
 */
public interface ICBCSignView {

    void onVerifyCodeSent();

    void onOpenSuccess();
}
