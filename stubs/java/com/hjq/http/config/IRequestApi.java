// Stand-in for EasyHttp (com.hjq.http): 请求接口，getApi() 是拼在服务器地址后面的路径
package com.hjq.http.config;

public interface IRequestApi {

    /** 请求路径（不含服务器地址） */
    String getApi();
}
