/*
 * Single-field record holding a plate string, extending BaseBen.
 */
package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

data class ConditionPartHistoryBean(
    val plate: String
) : BaseBen()
