/*
 * A PlateInfo with deduction state added. As a subclass it can be passed wherever a PlateInfo is
 * expected; the state and support flags are raw ints.
 */
package com.cloud.api.bean;

/**
 * 车牌的代扣状态：deductionState 0 未开通 / 1 已开通，能否开通、解约（1 能）及不能时的说明。
 * 是一种 PlateInfo，开通、解约页面按 PlateInfo 读它
 */
public class PlateDeductionInfo extends PlateInfo {

    private int deductionState;
    private int isSupportOpen;
    private int isSupportClose;
    private String openExplain;
    private String closeExplain;

    public int getDeductionState() {
        return deductionState;
    }

    public int getIsSupportOpen() {
        return isSupportOpen;
    }

    public int getIsSupportClose() {
        return isSupportClose;
    }

    public String getOpenExplain() {
        return openExplain;
    }

    public String getCloseExplain() {
        return closeExplain;
    }
}
