/*
 * Lets a list ask its host for a value derived from a given one.
 */
package com.hikvision.carservice.inner;

/**
 * 列表向页面取数据，如搜索关键字
 */
public interface IOnItemStrDate<T> {

    T getStrKey(T t);
}
