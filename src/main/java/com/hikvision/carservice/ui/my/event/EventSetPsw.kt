package com.hikvision.carservice.ui.my.event

/**
 * 个人信息修改
 */
data class EventSetPsw(val name: String)
