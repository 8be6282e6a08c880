/*
 * Screen callback for when the plate's bank deduction is cancelled.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc.unsign;

/**
 * 工行解约页面
 */
public interface ICBCUnsignView {

    void unbindSuccess();
}
