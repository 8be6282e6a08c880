package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

/**
 * 首页服务入口：type 1 在网页中打开 address，其他按 address 跳转页面
 */
data class ServiceListBean(
    val name: String,
    val icon: String?,
    val type: Int,
    val address: String?
) : BaseBen()
