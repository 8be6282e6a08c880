/*
 * A public-field holder for a bag purchase; PurchaseDialog passes the whole object to buyBag and
 * uses payMode as the payment method.
 */
package com.hikvision.park.common.purchase.model;

import com.cloud.api.bean.PlateInfo;

import java.util.List;

/**
 * 办理包月的参数：套餐、车辆、车位、开始日期（yyyy-MM-dd）和支付方式（1 余额、2 微信、3 支付宝）
 */
public class PurchaseParams {

    public int busiType;
    public int payMode;
    public int signType;
    public String startTime;
    public long packageId;
    public long orderId;
    public List<PlateInfo> plateInfos;
    public int bagType;
    public String berthNo;
    public String extraInfo;
}
