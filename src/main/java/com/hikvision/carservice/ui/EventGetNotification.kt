package com.hikvision.carservice.ui

/**
 * 通知开关变化，10 刷新消息列表
 */
data class EventGetNotification(val tag: Int)
