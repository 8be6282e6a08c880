/*
 * Adds the start-date bounds and the default start date to the package fields of BasePackage; Gson
 * fills all of them.
 */
package com.cloud.api.bean;

/**
 * 包月套餐：另有可选的开始日期范围和默认的起止日期（yyyy-MM-dd）
 */
public class BagPackage extends BasePackage {

    private String minStartTime;
    private String maxStartTime;
    private String defaultStartTime;

    public String getMinStartTime() {
        return minStartTime;
    }

    public String getMaxStartTime() {
        return maxStartTime;
    }

    public String getDefaultStartTime() {
        return defaultStartTime;
    }
}
