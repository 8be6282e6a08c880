/*
 * EasyHttp request for the reply to one feedback entry, identified by the feedbackId set through
 * the chained setter.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 意见反馈回复详情
 */
public final class FeedbackReplyApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ugc/feedback/reply";
    }

    /**
     * 反馈id
     */
    private String feedbackId;

    public FeedbackReplyApi setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
        return this;
    }
}
