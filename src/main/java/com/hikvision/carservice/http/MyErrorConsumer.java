/*
 * Turns any error from a stream into display text and hands it to the subclass through one
 * abstract callback.
 */
package com.hikvision.carservice.http;

import java.io.IOException;

import io.reactivex.functions.Consumer;

/**
 * 统一错误处理：把异常转成可以展示的文字
 */
public abstract class MyErrorConsumer implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        String displayMessage;
        // Business errors keep the server's own message, IOException means no network, and
        // anything else gets a generic text.
        if (throwable instanceof ApiException) {
            displayMessage = throwable.getMessage();
        } else if (throwable instanceof IOException) {
            displayMessage = "网络连接失败，请检查网络";
        } else {
            displayMessage = "请求失败";
        }
        doWhileOurExcepction(displayMessage);
    }

    public abstract void doWhileOurExcepction(String displayMessage);
}
