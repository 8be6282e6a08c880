package com.hikvision.carservice.ui.my.integral

/**
 * 积分任务完成
 */
data class EventTaskItem(val msg: String)
