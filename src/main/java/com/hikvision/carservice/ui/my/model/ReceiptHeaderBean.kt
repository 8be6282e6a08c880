package com.hikvision.carservice.ui.my.model

/**
 * 发票抬头：selectted 为本地选中状态，不由服务端返回
 */
data class ReceiptHeaderBean(
    val id: String,
    val name: String,
    val taxNumber: String,
    val address: String?,
    val phone: String?,
    val bank: String?,
    val account: String?,
    var selectted: Boolean = false
)
