package com.hikvision.carservice.ui.my.event

/**
 * 刷新首页
 */
data class EventHomeRefresh(val msg: String)
