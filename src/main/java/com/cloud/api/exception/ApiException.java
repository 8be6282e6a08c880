/*
 * Thrown by ApiClient.call for a reply code other than 200. As a RuntimeException it can leave the
 * Callable without being declared and reaches subscribers as onError.
 */
package com.cloud.api.exception;

/**
 * 服务端返回的业务错误（code 不是 200）
 */
public class ApiException extends RuntimeException {

    private final int errorCode;
    private final String errorMessage;

    public ApiException(int errorCode, String errorMessage) {
        // Also passed to super, so getMessage and getErrorMessage return the same text.
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
