package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 扫码领券结果：type 1 为优惠券；mark 是 allMsg 中要高亮的文字
 */
data class BindQrCodeBean(
    val type: Int,
    val allMsg: String?,
    val mark: String?,
    val typeMsg: String?
) : BaseBen()
