/*
 * Carries rule times as Strings and duration, pkgType and price as Int values.
 */
package com.hikvision.carservice.ui.my.model

data class ParkBagNewBean(
    val defaultEndTime: String,
    val defaultStartTime: String,
    val duration: Int,
    val maxStartTime: String,
    val minStartTime: String,
    val pkgType: Int,
    val price: Int,
    val ruleId: String,
)
