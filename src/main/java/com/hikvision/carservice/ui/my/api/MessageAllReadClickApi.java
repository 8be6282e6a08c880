/*
 * Parameterless request to "ugc/message/updateRead"; it has no fields, so only the path returned
 * by getApi matters.
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 *  消息已全部阅读
 */
public final class MessageAllReadClickApi implements IRequestApi {


    @Override
    public String getApi() {
        return "ugc/message/updateRead";
    }

}
