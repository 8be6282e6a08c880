package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * 账户明细：按 time 分组，list 为该组的收支记录
 */
data class AccountDetailsBean(
    val time: String,
    val list: List<ListBean>
) : Serializable {

    /**
     * 一条收支记录：money 原样显示（元），balance 为余额（分）
     */
    data class ListBean(
        val typeName: String,
        val money: String,
        val time: String,
        val balance: Int
    ) : Serializable
}
