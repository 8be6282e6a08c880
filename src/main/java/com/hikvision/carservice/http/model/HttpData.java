package com.hikvision.carservice.http.model;

import com.hikvision.carservice.http.HttpCode;

/**
 * EasyHttp 统一返回体
 */
public class HttpData<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isRequestSucceed() {
        return code == HttpCode.SUCCESS;
    }

    public boolean isTokenFailure() {
        return code == HttpCode.TOKEN_INVALID;
    }
}
