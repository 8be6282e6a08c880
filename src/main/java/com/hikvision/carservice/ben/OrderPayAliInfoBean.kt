package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 支付宝预支付：prepay 为交给 PayTask 的订单串，billNo 用于查询支付结果
 */
data class OrderPayAliInfoBean(
    val prepay: String?,
    val billNo: String
) : BaseBen()
