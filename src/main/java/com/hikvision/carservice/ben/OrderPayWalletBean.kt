package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 钱包支付结果，billNo 用于查询支付结果
 */
data class OrderPayWalletBean(
    val billNo: String
) : BaseBen()
