/*
 * Parameterless request to "ugc/message/counts"; with no fields, every instance describes the same
 * request.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 *  消息角标数量
 */
public final class MessageNumClickApi implements IRequestApi {


    @Override
    public String getApi() {
        return "ugc/message/counts";
    }


}
