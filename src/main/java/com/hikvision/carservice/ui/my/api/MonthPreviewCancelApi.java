/*
 * Request to "hpc/oneBag/previewCancel" that carries bagId and parkId strings. It takes the same
 * two ids as MonthCancelApi but no cancelTime, and both setters return this for chaining.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 退租月包预览
 */
public final class MonthPreviewCancelApi implements IRequestApi {

    @Override
    public String getApi() {
        return "hpc/oneBag/previewCancel";
    }

    /**
     * 月包id
     */
    private String bagId;

    /**
     * 停车场id
     */
    private String parkId;

    public String getBagId() {
        return bagId;
    }

    public MonthPreviewCancelApi setBagId(String bagId) {
        this.bagId = bagId;
        return this;
    }

    public String getParkId() {
        return parkId;
    }

    /**
     * parkId is stored as given, and it stays null if this setter is never called.
     */
    public MonthPreviewCancelApi setParkId(String parkId) {
        this.parkId = parkId;
        return this;
    }
}
