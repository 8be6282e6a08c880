package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * 行驶证识别结果：发动机号、车架号、所有人
 */
data class CarCertiBean(
    val engine_no: String?,
    val vin: String?,
    val owner: String?
) : Serializable
