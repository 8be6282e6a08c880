/*
 * Holds a single value that may be null; getIncludeNull returns it unchanged.
 */
package com.hikvision.carservice.base;

/**
 * 包装可能为空的接口数据（RxJava 2 不允许发射 null）
 */
public class Optional<T> {

    private final T value;

    public Optional(T value) {
        this.value = value;
    }

    public T getIncludeNull() {
        return value;
    }
}
