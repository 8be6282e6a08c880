package com.hikvision.carservice.ui

/**
 * 刷新未读数：1 消息，3 全部已读，其他 意见反馈
 */
data class EventRefreshMessageNum(val tag: Int)
