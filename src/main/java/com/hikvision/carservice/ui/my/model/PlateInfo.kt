/*
 * Serializable record of a plate's number and colour, plus its month and time fields.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

data class PlateInfo(
    val canBagMonth: Int,
    val canBagTime: String,
    val explainMonth: String,
    val explainTime: String,
    val plateColor: Int,
    val plateNo: String
): Serializable
