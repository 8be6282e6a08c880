/*
 * Gson-filled app config. balanceEnable and deductionEnable are flags where 1 means the feature is
 * open; the getters return the raw ints.
 */
package com.cloud.api.bean;

import java.io.Serializable;

/**
 * app 配置：隐私政策版本、余额和代扣是否开放（1 开放）
 */
public class AppConfigInfo implements Serializable {

    private int privacyVersion;
    private int balanceEnable;
    private int deductionEnable;

    public int getPrivacyVersion() {
        return privacyVersion;
    }

    public int getBalanceEnable() {
        return balanceEnable;
    }

    public int getDeductionEnable() {
        return deductionEnable;
    }
}
