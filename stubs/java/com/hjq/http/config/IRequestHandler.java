// Stand-in for EasyHttp (com.hjq.http): 请求处理器，在子线程把响应解析成监听器要的类型
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    /** 请求成功：把响应解析成 type 类型的对象（运行在子线程） */
    Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception;

    /** 请求失败：把异常转换成要交给监听器的异常（运行在子线程） */
    Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e);
}
