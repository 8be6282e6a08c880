/*
 * Pairs an integer amount with optional explain and tagName texts, both null by default.
 */
package com.hikvision.carservice.ben

data class MoneyTypeBean(var amount:Int, var explain:String? = null, var tagName: String? = null)
