package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 扫码内容：type 1 为领券地址，type 2 为网页（可含 {token}、{phone}）
 */
data class QrcodeContentBean(
    val type: Int,
    val content: String
) : BaseBen()
