/*
 * Holds the signNo returned by submitICBCSign, which requestICBCSignCode and confirmICBCSign both
 * take.
 */
package com.cloud.api.bean;

import java.io.Serializable;

/**
 * 工行预签约的结果：签约申请号，用来重发验证码和确认签约
 */
public class ICBCSignSubResult implements Serializable {

    private String signNo;

    public String getSignNo() {
        return signNo;
    }
}
