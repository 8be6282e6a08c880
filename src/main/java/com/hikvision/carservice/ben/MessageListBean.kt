/*
 * Holds one message record whose constructor fields are all read-only, plus a mutable showDate
 * flag that starts false and sits outside the constructor, so callers can set it after building
 * the object.
 */
package com.hikvision.carservice.ben

import com.hikvision.carservice.base.BaseBen

class MessageListBean(
    val activity: Any,
    val afterOpen: String,
    val alias: Any,
    val createTime: String,
    val id: String,
    val isDel: Int,
    val isDisable: Int,
    val read: Int,
    val systemType: String,
    val text: String,
    val inUnid: String,
    val ticker: String,
    val parkId: String,
    val skipType: String,
    val title: String,
    val type: String,
    val updateTime: String,
    val userId: Int,
    val remark: String
) : BaseBen() {
    var showDate = false
}
