/*
 * Holds one parking record's location, capacity and status fields, plus two values computed from
 * type and chargeNum on every read.
 */
package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

data class PartListBean(
    val city: String?,
    val id: String,
    val createTime: String,
    val lat: Double,
    val lng: Double,
    val img: String?,
    val gpsList: String?,
    var favorite: Boolean?,
    val parkId: String,
    val parkLocation: String,
    val parkName: String,
    val distance: Float? = null,
    var spaceLeftNum: Int? = 0,
    var spaceNum: Int? = 0,
    var status: String?,
    val isDel: Int,
    val isDisable: Int,
    val type: String,
    val updateTime: String,
    val chargeNum: Int
) : BaseBen() {
   /**
    * Only an exact match on "停车场库" yields "停车场"; any other type yields "路边泊位".
    */
   val roadType: String get() = if (type != "停车场库") "路边泊位" else "停车场"

   /**
    * True for any positive chargeNum; zero or a negative count gives false.
    */
   val isHindBerth get() = chargeNum > 0


}
