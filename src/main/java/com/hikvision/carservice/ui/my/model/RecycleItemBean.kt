package com.hikvision.carservice.ui.my.model

/**
 * 菜单行：resId 为 0 表示无图标；type 0 为菜单行，1 为分隔行；isMessage 显示未读标记
 */
data class RecycleItemBean(
    val resId: Int,
    val description: String,
    val type: Int = 0,
    val isMessage: Boolean = false
)
