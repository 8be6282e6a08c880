/*
 * Request to "ugc/car/shut" that carries a plate number string and an int balanceDeductionState;
 * both are set through chained setters before the request is sent.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

public final class OpenCarPayApi implements IRequestApi {

    /**
     * 车牌号码
     */
    private String plateNo;

    /**
     * 余额抵扣状态
     */
    private int balanceDeductionState;

    @Override
    public String getApi() {
        return "ugc/car/shut";
    }

    public String getPlateNo() {
        return plateNo;
    }

    public OpenCarPayApi setPlateNo(String plateNo) {
        this.plateNo = plateNo;
        return this;
    }

    public int getBalanceDeductionState() {
        return balanceDeductionState;
    }

    /**
     * The int is stored as given, with no range check here; it stays 0 when this setter is never
     * called.
     */
    public OpenCarPayApi setBalanceDeductionState(int balanceDeductionState) {
        this.balanceDeductionState = balanceDeductionState;
        return this;
    }
}
