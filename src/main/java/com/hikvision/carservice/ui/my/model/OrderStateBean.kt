/*
 * Pairs an integer order state with its explanatory text.
 */
package com.hikvision.carservice.ui.my.model

data class OrderStateBean(
    val explain: String,
    val orderState: Int
)
