package com.hikvision.carservice.http;

/**
 * 服务端返回码
 */
public final class HttpCode {
    //成功
    public static final int SUCCESS = 200;
}
