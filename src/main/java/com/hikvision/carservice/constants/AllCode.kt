package com.hikvision.carservice.constants

/**
 * 常量
 */
object AllCode {
    //账单申诉类型，提交的类型为下标加一，最后一项“其他”为 99
    val APPEAL_TYPE = listOf("入场时间有误", "车牌识别有误", "出场时间有误", "收费金额有误", "重复收费", "其他")
}
