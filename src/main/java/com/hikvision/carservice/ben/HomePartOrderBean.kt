/*
 * Holds one parking-order record, with its berth, entry and exit events and times, fee, coupon and
 * payment amounts, and invoice and payment flags, and extends BaseBen. Only parkingTime and
 * parkingTimeStr among the constructor fields can be reassigned after construction.
 */
package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

// 首页页面部分显示信息
data class HomePartOrderBean (
    val berthNum: String?,
    val enterEventId: String?,
    val enterTime: String?,
    val enterTimeStr: String?,
    val exitEventId: String?,
    val exitTime: String?,
    val exitTimeStr: String?,
    val feeRuleId: String?,
    val id: String?,
    val parkId: String?,
    val parkName: String?,
    val parkingFee: Float?,
    val plateColor: String?,
    var parkingTime: Int?,
    var parkingTimeStr: String?,
    val plate: String,
    val isCa: Int,
    val state: String,
    val orderId: String,
    val canInvoice: Boolean,
    val couponCodes: String? = null,
    val couponDiscount: Int,
    val couponName: String?,
    val createTime: Any?,
    val isDel: Any?,
    val isDisable: Any?,
    val leftMoney: Int?=0,
    val paidMoney:Int,
    val uniqueId: String,
    val updateTime: Any?,
    val supportPayment: Int,
    val comment: String,
    val reason: String? = "",
    val arrearsId: String,
    val feeRule: String,
    val recordId: String,
    val busiType: String
) : BaseBen(){
    /**
     * Starts false on every instance. Because it is declared in the body rather than the
     * constructor, copy() resets it to false, and equals, hashCode and toString ignore it, so two
     * orders that differ only in this flag compare equal.
     */
    var isSelect:Boolean = false
}
