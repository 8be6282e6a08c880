package com.hikvision.carservice.ui.my.event

/**
 * 绑定车辆
 */
data class EventAddCar(val msg: String)
