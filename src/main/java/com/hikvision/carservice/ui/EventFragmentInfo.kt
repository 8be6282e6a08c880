package com.hikvision.carservice.ui

/**
 * 切换页面，1 在线服务
 */
data class EventFragmentInfo(val tag: Int)
