package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * 积分明细：按 time 分组，list 为该组的积分记录
 */
data class IntegralDetailsBean(
    val time: String,
    val list: List<ListBean>
) : Serializable {

    /**
     * 一条积分记录：consumePoint 原样显示（如 "+10"），leavePoint 为剩余积分
     */
    data class ListBean(
        val message: String,
        val consumePoint: String,
        val time: String,
        val leavePoint: Int
    ) : Serializable
}
