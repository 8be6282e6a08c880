/*
 * Request description for submitting a parking appeal to hpc/appeal/submit. It holds the bill id,
 * appeal type, description, entry and exit times, park code and appeal source. Each setter returns
 * the same object, so a caller can fill everything in one chain. No field is checked or defaulted
 * here, so unset ones stay null.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 提交停车场车辆异常申诉
 */
public final class AppealSubmitApi implements IRequestApi {
    @Override
    public String getApi() {
        return "hpc/appeal/submit";
    }
    private String billId;
    public String getBillId() {
        return billId;
    }

    public AppealSubmitApi setBillId(String billId) {
        this.billId = billId;
        return this;
    }
    /**
     * A free string; no allowed values are enforced here.
     */
    private String type;
    public String getType() {
        return type;
    }

    public AppealSubmitApi setType(String type) {
        this.type = type;
        return this;
    }
    private String description;
    public String getDescription() {
        return description;
    }

    public AppealSubmitApi setDescription(String description) {
        this.description = description;
        return this;
    }
    /**
     * Both times are plain strings in whatever format the caller supplies.
     */
    private String outTime;
    public String getOutTime() {
        return outTime;
    }

    public AppealSubmitApi setOutTime(String outTime) {
        this.outTime = outTime;
        return this;
    }
    private String inTime;
    public String getInTime() {
        return inTime;
    }

    public AppealSubmitApi setInTime(String inTime) {
        this.inTime = inTime;
        return this;
    }
    private String parkCode;
    public String getParkCode() {
        return parkCode;
    }

    public AppealSubmitApi setParkCode(String parkCode) {
        this.parkCode = parkCode;
        return this;
    }

    private String appealSource;
    public String getAppealSource() {
        return appealSource;
    }

    public AppealSubmitApi setAppealSource(String appealSource) {
        this.appealSource = appealSource;
        return this;
    }
}
