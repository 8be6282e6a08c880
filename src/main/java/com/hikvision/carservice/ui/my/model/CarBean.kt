package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * 我的车辆：balanceDeductionState 为余额自动扣费开关（1 开，0 关），isDefault 为 1 是默认车辆，
 * carAuthStatus 认证状态（0 未认证，1 已认证，2 审核中，3 认证失败），failInfo 为失败原因
 */
data class CarBean(
    val id: String,
    val plate: String,
    val balanceDeductionState: Int,
    val isDefault: Int = 0,
    val carAuthStatus: Int = 0,
    val failInfo: String? = null
) : Serializable
