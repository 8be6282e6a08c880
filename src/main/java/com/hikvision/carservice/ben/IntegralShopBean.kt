package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 积分商城商品：pointFee 所需积分，counts 已兑数量，stock 库存（<=0 为已兑完）
 */
data class IntegralShopBean(
    val name: String,
    val pointFee: Int,
    val counts: Int,
    val imgUrl: String?,
    val stock: Int
) : BaseBen()
