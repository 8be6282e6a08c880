package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 预支付：prepay 为字符串（支付宝订单串，或微信参数的 JSON，见 WxOrderBean1）
 */
data class OrderPayInfoBean1(
    val prepay: String?,
    val billNo: String
) : BaseBen()
