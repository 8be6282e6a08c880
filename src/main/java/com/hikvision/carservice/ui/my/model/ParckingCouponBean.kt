/*
 * Holds one coupon record in which every field is a String except expanded.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * Only expanded is mutable, and it defaults to false, so callers may omit it and toggle it later.
 */
data class ParckingCouponBean (
    val code: String,
    val couponId: String,
    val denomination: String,
    val down: String,
    val endTime: String,
    val explain: String,
    val ids: String,
    val logoUrl: String,
    val name: String,
    val startTime: String,
    val status: String,
    val type: String,
    val up: String,
    val validDate: String,
    var expanded  : Boolean = false
): Serializable
