package com.hikvision.carservice.ui

/**
 * 未读消息数
 */
data class EventMessageNum(val messageNum: String)
