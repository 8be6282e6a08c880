/*
 * Reply whose data is a list; getItems just returns that list.
 */
package com.hikvision.carservice.http.model;

import java.util.List;

/**
 * EasyHttp 列表返回体，data 为列表
 */
public class HttpListData<T> extends HttpData<List<T>> {

    public List<T> getItems() {
        return getData();
    }
}
