/*
 * Gson-filled monthly rule as returned by bagRules; its ruleId keys bagPackages, bagPlates and
 * bagBerths.
 */
package com.cloud.api.bean;

import java.util.List;

/**
 * 包月规则：名称、是否新能源、价格说明和适用的车场
 */
public class BagRuleInfo {

    private long ruleId;
    private String ruleName;
    private int newEnergy;
    private String priceText;
    private List<ParkingInfo> parkInfos;

    public long getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    /**
     * Only the value 1 counts as new energy; 0 or any other value returns false.
     */
    public boolean isNewEnergy() {
        return newEnergy == 1;
    }

    public String getPriceText() {
        return priceText;
    }

    public List<ParkingInfo> getParkInfos() {
        return parkInfos;
    }
}
