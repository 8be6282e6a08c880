/*
 * Serializable coupon record whose constructor fields are fixed and whose body fields can be
 * changed later.
 */
package com.hikvision.carservice.ben

import java.io.Serializable

data class ChooseCouponBean(
    val couponCode: String,
    val couponType: Int,
    val couponValue: String,
    val couponValueText: String,
    val img: String,
    val isPlateSpecified: Int,
    val remarks: String,
    val typeName: String,
    val validDate: String
) : Serializable {
    /**
     * These body fields are left out of the generated equals, hashCode and copy.
     */
    var isSelect = false
    var parkId = ""
    var orderId = ""
}
