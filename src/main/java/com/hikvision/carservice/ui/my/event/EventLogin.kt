package com.hikvision.carservice.ui.my.event

/**
 * 登录成功
 */
data class EventLogin(val msg: String)
