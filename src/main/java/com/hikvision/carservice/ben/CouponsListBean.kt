package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 可抢优惠券条目：stock 为余量，received 为 1 表示已领过
 */
data class CouponsListBean(
    val id: String,
    val name: String?,
    val denomination: String?,
    val explain: String?,
    val stock: Int,
    val received: Int
) : BaseBen()
