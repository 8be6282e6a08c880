/*
 * Bundles a nullable berth list, feeRule, park and time with integer fields, of which only
 * firstHalf may be null.
 */
package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

import java.util.ArrayList

data class PartDetailBean(
    val berthList: ArrayList<BerthListBean>?,
    val feeRule: String?,
    val park: PartListBean?,
    val time: String?,
    val firstHalf: Int?,
    val firstHour: Int,
    val half: Int,
    val capping: Int
) : BaseBen()
