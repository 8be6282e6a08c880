/*
 * Wraps the IOException from OkHttp so callers can tell connection failures apart from
 * ApiException.
 */
package com.cloud.api.exception;

import java.io.IOException;

/**
 * 网络不通、超时等连接错误
 */
public class NetworkException extends IOException {

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
