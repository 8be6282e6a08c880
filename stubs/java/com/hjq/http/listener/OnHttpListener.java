// Stand-in for EasyHttp (com.hjq.http): 请求回调，所有方法都在主线程调用
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    /** 请求成功 */
    void onSucceed(T result);

    /** 请求出错 */
    void onFail(Exception e);

    /** 请求开始 */
    default void onStart(Call call) {}

    /** 请求结束（成功、失败之后都会调用） */
    default void onEnd(Call call) {}
}
