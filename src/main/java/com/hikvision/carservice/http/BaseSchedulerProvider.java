package com.hikvision.carservice.http;

import io.reactivex.ObservableTransformer;

/**
 * 线程调度
 */
public interface BaseSchedulerProvider {

    <T> ObservableTransformer<T, T> applySchedulers();
}
