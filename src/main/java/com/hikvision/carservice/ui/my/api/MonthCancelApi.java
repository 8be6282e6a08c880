/*
 * Request to "hpc/oneBag/cancel" that carries cancelTime, parkId and bagId, all as strings.
 * Callers chain the three setters, and any field left unset stays null. MonthPreviewCancelApi
 * takes the same bagId and parkId pair for its preview path.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

public final class MonthCancelApi implements IRequestApi {

    @Override
    public String getApi() {
        return "hpc/oneBag/cancel";
    }

    /**
     * 退租时间
     */
    private String cancelTime;

    /**
     * 停车场ID
     */
    private String parkId;

    /**
     * 月卡id
     */
    private String bagId;

    public String getCancelTime() {
        return cancelTime;
    }

    /**
     * cancelTime is kept as an opaque string; no date parsing or format check happens here.
     */
    public MonthCancelApi setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
        return this;
    }

    public String getParkId() {
        return parkId;
    }

    public MonthCancelApi setParkId(String parkId) {
        this.parkId = parkId;
        return this;
    }

    public String getBagId() {
        return bagId;
    }

    public MonthCancelApi setBagId(String bagId) {
        this.bagId = bagId;
        return this;
    }
}
