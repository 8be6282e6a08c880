package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * 退订月卡预览：explain 为退款说明，cancelTime 随退订请求带回
 */
data class PreviewBean(
    val explain: String?,
    val cancelTime: String?
) : Serializable
