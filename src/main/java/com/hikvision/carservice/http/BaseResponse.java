/*
 * Holds the server's uniform reply envelope, filled in by Gson; a reply counts as successful only
 * when its code equals HttpCode.SUCCESS.
 */
package com.hikvision.carservice.http;

/**
 * 接口统一返回体：code 200 为成功，data 为数据
 */
public class BaseResponse<T> {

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

    public boolean isSuccess() {
        return code == HttpCode.SUCCESS;
    }
}
