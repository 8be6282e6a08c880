package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 第三方服务跳转链接
 */
data class LinkData(
    val link: String?
) : BaseBen()
