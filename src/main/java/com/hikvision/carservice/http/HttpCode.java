package com.hikvision.carservice.http;

/**
 * 服务端返回码
 */
public final class HttpCode {
    //成功
    public static final int SUCCESS = 200;
    //token失效，需要重新登录
    public static final int TOKEN_INVALID = 401;
}
