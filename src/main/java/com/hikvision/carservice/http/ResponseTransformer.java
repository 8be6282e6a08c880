/*
 * Unwraps each reply: success emits the data wrapped in Optional, because RxJava 2 rejects null
 * items and data may be absent; any other code ends the stream with ApiException carrying the
 * server's code and message.
 */
package com.hikvision.carservice.http;

import com.hikvision.carservice.base.Optional;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * 把 BaseResponse 拆成 Optional：成功时取 data，失败时抛出 ApiException
 */
public class ResponseTransformer {

    public static <T> ObservableTransformer<BaseResponse<T>, Optional<T>> handleResult() {
        return upstream -> upstream.flatMap(response -> {
            if (response.isSuccess()) {
                return Observable.just(new Optional<>(response.getData()));
            }
            return Observable.error(new ApiException(response.getCode(), response.getMessage()));
        });
    }
}
