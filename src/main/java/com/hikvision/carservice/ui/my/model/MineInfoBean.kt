package com.hikvision.carservice.ui.my.model

/**
 * 个人信息的一行：value 为空时显示 defaultValue
 */
data class MineInfoBean(
    val name: String,
    var value: String?,
    val defaultValue: String
)
