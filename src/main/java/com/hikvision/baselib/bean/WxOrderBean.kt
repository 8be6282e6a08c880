package com.hikvision.baselib.bean

import java.io.Serializable

/**
 * 微信支付参数（随 OrderPayInfoBean.prepay 返回），用于组装 PayReq
 */
data class WxOrderBean(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    val nonceStr: String,
    val timeStamp: String,
    val paySign: String
) : Serializable
