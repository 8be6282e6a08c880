package com.hikvision.carservice.http.model;

import com.hikvision.carservice.http.BaseResponse;

/**
 * EasyHttp 统一返回体，和 Retrofit 的 BaseResponse 同一格式
 */
public class HttpData<T> extends BaseResponse<T> {
}
