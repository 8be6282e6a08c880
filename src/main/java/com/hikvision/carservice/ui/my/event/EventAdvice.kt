package com.hikvision.carservice.ui.my.event

/**
 * 刷新广告
 */
data class EventAdvice(val msg: String)
