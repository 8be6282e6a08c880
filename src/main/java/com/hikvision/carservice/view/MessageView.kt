/*
 * Extends BaseView with two callbacks, one taking a nullable MessageListBean list and one a single
 * nullable MessageListBean, so both must handle null.
 */
package com.hikvision.carservice.view

import com.hikvision.carservice.base.BaseView
import com.hikvision.carservice.ben.MessageListBean

interface MessageView : BaseView {

    fun getMessageListSucc(list: List<MessageListBean>?)
    fun getMessageDetailSucc(bean: MessageListBean?)


}
