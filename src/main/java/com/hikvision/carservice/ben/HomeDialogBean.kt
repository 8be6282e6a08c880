package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 首页弹窗广告：disNum 为剩余展示次数，-1 表示不限；disType 2 在网页中打开 clickUrl
 */
data class HomeDialogBean(
    val id: Int,
    val disNum: Int,
    val imageUrl: String?,
    val disType: Int,
    val clickUrl: String?
) : BaseBen()
