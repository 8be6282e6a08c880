/*
 * Carries a park's id, address and name as Serializable strings.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

data class ParkingInfo(
    val parkId: String,
    val parkingAddr: String,
    val parkingName: String
): Serializable
