/*
 * Carries the server's business error code along with the message meant for display to the user.
 */
package com.hikvision.carservice.http;

/**
 * 服务端返回的业务错误
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String displayMessage) {
        super(displayMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
