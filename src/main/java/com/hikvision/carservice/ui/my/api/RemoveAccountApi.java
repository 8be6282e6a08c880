/*
 * Parameterless request to "ugc/user/logout"; its path differs from LogoutApi's "ugc/user/exit".
 */
package com.hikvision.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

/**
 * 注销
 */
public final class RemoveAccountApi implements IRequestApi {


    @Override
    public String getApi() {
        return "ugc/user/logout";
    }
}
