/*
 * Pairs a search keyword with an optional city, compared by value.
 */
package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

data class SearchHisotortBean(
    val city: String?,
    val keyword: String
) : BaseBen()
