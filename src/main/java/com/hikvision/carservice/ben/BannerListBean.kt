package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 首页轮播图：disType 2 在网页中打开 clickUrl，其他走页面跳转；color 为状态栏颜色（#rrggbb）
 */
data class BannerListBean(
    val id: String,
    val imageUrl: String?,
    val clickUrl: String?,
    val disType: Int,
    val city: String?,
    val color: String
) : BaseBen()
