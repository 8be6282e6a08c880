/*
 * Holds one feedback record: plate, parking, text, image, state and read fields, all required;
 * Serializable, so it can be written to a Bundle or stream.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

data class FeedbackBean(
        val carPlate: String,
        val content: String,
        val createTime: String,
        val id: String,
        val imgUrl: String,
        val isDel: String,
        val isDisable: String,
        val parkingId: String,
        val parkingName: String,
        val state: Int,
        val type: String,
        val updateTime: String,
        val userId: String,
        val read: Int
) : Serializable
