package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * 广告位：disType 2 在网页中打开 clickUrl，其他按 clickUrl 跳转页面；id 用于记录点击
 */
data class AdviceBean(
    val id: Int,
    val image: String,
    val disType: Int,
    val clickUrl: String?
) : Serializable
