// Stand-in for EasyHttp (com.hjq.http): 请求方式
package com.hjq.http.model;

public enum HttpMethod {
    GET,
    POST
}
