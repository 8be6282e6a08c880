/*
 * Carries a plate with two integer counts, num and totalFee, compared by value.
 */
package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

data class VerticalBannerListBean(
    val num: Int,
    val plate: String,
    val totalFee: Int
) : BaseBen()
