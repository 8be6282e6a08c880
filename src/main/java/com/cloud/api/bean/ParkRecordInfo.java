/*
 * Gson-filled park record used by the bill, pay-record and single-record calls. Its uniqueId is
 * the key for getParkRecord and createParkPayOrder.
 */
package com.cloud.api.bean;

/**
 * 停车记录：parkState 1 停车中 / 2 欠费，金额单位为分
 */
public class ParkRecordInfo {

    private String uniqueId;
    private long parkId;
    private long recordId;
    private int parkState;
    private int isFinished;
    private String plateNo;
    private String parkingName;
    private String parkStartTime;
    private String parkPeriodTime;
    /**
     * The amounts are boxed Integers, so an amount missing from the JSON stays null instead of 0;
     * callers must null-check before unboxing.
     */
    private Integer shouldPayLeft;
    private Integer shouldPayTotal;

    public String getUniqueId() {
        return uniqueId;
    }

    public long getParkId() {
        return parkId;
    }

    public long getRecordId() {
        return recordId;
    }

    public int getParkState() {
        return parkState;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getParkingName() {
        return parkingName;
    }

    public String getParkStartTime() {
        return parkStartTime;
    }

    public String getParkPeriodTime() {
        return parkPeriodTime;
    }

    public Integer getShouldPayLeft() {
        return shouldPayLeft;
    }

    public Integer getShouldPayTotal() {
        return shouldPayTotal;
    }
}
