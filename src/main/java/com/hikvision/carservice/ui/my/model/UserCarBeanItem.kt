/*
 * Holds one car record with plate, VIN, engine, color and image link; each property defaults to
 * empty or zero.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

data class UserCarBeanItem(
    val carType: String = "",
    val color: String = "",
    val engine: String = "",
    val id: Int = 0,
    val imgUrl: String = "",
    val isCa: Int = 0,
    val isDefault: Int = 0,
    val name: String = "",
    val plate: String = "",
    val vin: String = ""
) : Serializable
