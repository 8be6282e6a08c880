/*
 * Groups an integer balance with a nullable list of MoneyTypeBean entries.
 */
package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

data class MoneyTypeObjiect(var balance:Int, var list: List<MoneyTypeBean>?): BaseBen()
