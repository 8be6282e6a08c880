package com.hikvision.carservice.ui

/**
 * 意见反馈未读数
 */
data class EventFeedBackMessageNum(val messageNum: String)
