package com.hikvision.carservice.ben

import com.hikvision.baselib.bean.WxOrderBean
import com.hikvision.carservice.base.BaseBen

/**
 * 微信预支付（钱包、免支付时 prepay 为空），billNo 用于查询支付结果
 */
data class OrderPayInfoBean(
    val prepay: WxOrderBean?,
    val billNo: String
) : BaseBen()
