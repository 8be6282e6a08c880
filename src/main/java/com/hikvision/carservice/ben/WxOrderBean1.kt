package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 微信支付参数，由 OrderPayInfoBean1.prepay 的 JSON 解析而来（字段全小写）
 */
data class WxOrderBean1(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    val noncestr: String,
    val timestamp: String,
    val sign: String
) : BaseBen()
