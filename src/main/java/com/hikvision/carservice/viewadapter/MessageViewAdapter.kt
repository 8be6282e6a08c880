/*
 * Provides a no-op open implementation of MessageView over BaseViewAdapter, so a subclass
 * overrides only the message list or detail callback it needs.
 */
package com.hikvision.carservice.viewadapter

import com.hikvision.baselib.base.BaseViewAdapter
import com.hikvision.carservice.ben.MessageListBean
import com.hikvision.carservice.view.MessageView

open class MessageViewAdapter : BaseViewAdapter(), MessageView {
    override fun getMessageDetailSucc(bean: MessageListBean?) {
    }

    override fun dismissLoading() {
    }

    override fun getMessageListSucc(list: List<MessageListBean>?) {
    }

    override fun showLoading(content: String?) {
    }

    /**
     * Empty by default, so a failure shows nothing unless a subclass overrides this.
     */
    override fun httpError(displayMessage: String?) {
    }

}
