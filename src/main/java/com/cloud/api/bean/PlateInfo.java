/*
 * Plate identity used for binding, buying and deduction; Gson fills it from replies, and callers
 * may also build one by hand.
 */
package com.cloud.api.bean;

import java.io.Serializable;

/**
 * 车牌：id、号码、颜色（1 蓝、2 黄、5 绿）
 */
public class PlateInfo implements Serializable {

    private long plateId;
    private String plateNo;
    private int plateColor;

    /**
     * No-argument constructor used when Gson or subclasses create the object.
     */
    public PlateInfo() {
    }

    /**
     * For plates built on the client, where plateId stays 0 until the server assigns one.
     */
    public PlateInfo(String plateNo, int plateColor) {
        this.plateNo = plateNo;
        this.plateColor = plateColor;
    }

    public long getPlateId() {
        return plateId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public int getPlateColor() {
        return plateColor;
    }
}
