/*
 * Request description that fetches one feedback record from ugc/feedback/getById, using a string
 * id set through a chained setter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 意见反馈记录详情
 */
public final class FeedbackDetailApi implements IRequestApi {
    @Override
    public String getApi() {
        return "ugc/feedback/getById";
    }

    private String id;
    public String getId() {
        return id;
    }

    public FeedbackDetailApi setId(String id) {
        this.id = id;
        return this;
    }
}
