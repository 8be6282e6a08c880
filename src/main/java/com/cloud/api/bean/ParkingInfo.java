/*
 * Gson-filled car park used by bagRules and bookableParks. The boxed Integer fields stay null when
 * a reply does not carry them.
 */
package com.cloud.api.bean;

import java.io.Serializable;

/**
 * 车场：名称、地址，可预订的车场还有余下的可预订车位、来源（1 已预订，3 附近）和距离（米）
 */
public class ParkingInfo implements Serializable {

    private String parkId;
    private String parkingName;
    private String parkingAddr;
    private Integer leftBookSpaceNum;
    private Integer sourceType;
    private Integer distance;

    /**
     * 服务端的车场编号带字母前缀（如 P001），这一版用其中的数字
     */
    public long getParkId() {
        // Strips every non-digit and parses the rest, so "P001" gives 1 and "A1B2" gives 12. An id
        // with no digits makes parseLong throw NumberFormatException, and a null id throws
        // NullPointerException.
        return Long.parseLong(parkId.replaceAll("\\D", ""));
    }

    public String getParkingName() {
        return parkingName;
    }

    public String getParkingAddr() {
        return parkingAddr;
    }

    public Integer getLeftBookSpaceNum() {
        return leftBookSpaceNum;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public Integer getDistance() {
        return distance;
    }
}
