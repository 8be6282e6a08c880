/*
 * Parameterless EasyHttp request; the path from getApi alone selects the feedback unread count.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 意见反馈未读数量
 */
public final class FeedbackUnreadNumApi implements IRequestApi {

    @Override
    public String getApi() {
        return "ugc/feedback/unreadCount";
    }
}
