package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 停车场详情里的泊位：泊位号和状态（空闲/占用）
 */
data class BerthListBean(
    val berthNo: String?,
    val status: String?
) : BaseBen()
