/*
 * Describes a plate's monthly and timed booking options, with explanations, as a Serializable data
 * object.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

data class BagPlatesBean(
        val canBagMonth: Int,//是否可包月
        val canBagTime: Int,//是/否 可以选择时长
        val explainMonth: String,//说明
        val explainTime: String,//说明
        val plateColor: Int,
        val plateNo: String
):Serializable
