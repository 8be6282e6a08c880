/*
 * Gson-filled package fields shared by subclasses such as BagPackage. The price is an int in
 * cents, and packageId is what buyBag sends as packageId.
 */
package com.cloud.api.bean;

import java.io.Serializable;

/**
 * 套餐：编号、类型（1 按月、2 按次、3 按天）、时长和价格（分）
 */
public class BasePackage implements Serializable {

    private long packageId;
    private int pkgType;
    private int duration;
    private int price;

    public long getPackageId() {
        return packageId;
    }

    public int getPkgType() {
        return pkgType;
    }

    public int getDuration() {
        return duration;
    }

    public int getPrice() {
        return price;
    }
}
