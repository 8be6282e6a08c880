/*
 * Holds one parking order as read-only values: park, berth, plate, entry and exit events and
 * times, fee, state flags and invoice eligibility.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * Serializable; only berthNum and uniqueId have defaults, and exitTime, enterTimeStr and
 * exitTimeStr accept null.
 */
data class OrderDetailBean(
    val berthNum: String? = "",
    val createTime: String,
    val enterEventId: String,
    val enterTime: String,
    val exitEventId: String,
    val exitTime: String?,
    val enterTimeStr: String?,
    val exitTimeStr: String?,
    val feeRuleId: String,
    val id: String,
    val isDel: String,
    val isDisable: String,
    val parkId: String,
    val parkName: String,
    val parkingFee: String, // 停车费用
    val parkingTime: String,
    val parkingTimeStr: String,
    val plate: String,
    val state: String,
    val updateTime: String,
    val canInvoice: Boolean,
    val uniqueId: String? = null // 申诉用
) : Serializable {
}
