/*
 * Request to "ugc/message/detail" that carries one int message id, set through a chained setter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 *  消息已阅读
 */
public final class MessageReadClickApi implements IRequestApi {


    @Override
    public String getApi() {
        return "ugc/message/detail";
    }

    /**
     * 消息id
     */
    private int id;

    public int getId() {
        return id;
    }

    /**
     * Returns this for chaining; without this call id stays 0.
     */
    public MessageReadClickApi setId(int id) {
        this.id = id;
        return this;
    }
}
