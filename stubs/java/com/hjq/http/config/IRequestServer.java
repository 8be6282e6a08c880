// Stand-in for EasyHttp (com.hjq.http): 请求服务器，getHost() 给出接口路径前面的地址
package com.hjq.http.config;

public interface IRequestServer {

    /** 服务器地址，例如 http://host:port/ */
    String getHost();
}
