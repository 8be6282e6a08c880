package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 *  一卡多行规则条目
 */
data class OneBagRuleBeanItem(
    val newEnergy: Int,
    val parkInfos: List<ParkingInfo>,
    val priceText: String,
    val ruleId: String,
    val ruleName: String
) : Serializable
