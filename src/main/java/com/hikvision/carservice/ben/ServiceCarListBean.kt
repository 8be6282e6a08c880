package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 服务页车辆条目：车牌和车牌颜色
 */
data class ServiceCarListBean(
    val plate: String,
    val color: String?
) : BaseBen()
