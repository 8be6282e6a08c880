/*
 * EasyHttp request that marks one feedback entry as read; the feedbackId set through the chained
 * setter is its only parameter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 意见反馈改为已读
 */
public final class FeedbackChangeStateApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ugc/feedback/read";
    }

    /**
     * 反馈id
     */
    private String feedbackId;

    public FeedbackChangeStateApi setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
        return this;
    }
}
