/*
 * Wraps an EasyHttp callback and splits each parsed reply by its success flag into business
 * success or failure hooks, with a separate pair for HttpListData. Subclasses override the hooks
 * they need; by default the failure hooks pass the server message to onFail.
 */
package com.hikvision.carservice.http.callback;

import com.hikvision.carservice.http.model.HttpData;
import com.hikvision.carservice.http.model.HttpListData;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

/**
 * 业务回调：按返回码分发成功和失败，失败时把提示交给页面
 */
public class BusinessCallback<T> extends HttpCallback<T> {

    public BusinessCallback(OnHttpListener listener) {
        super(listener);
    }

    @Override
    public void onSucceed(T result) {
        // HttpListData is checked first because it extends HttpData and would otherwise match the
        // plain branch; a result of any other type reaches no hook.
        if (result instanceof HttpListData) {
            HttpListData data = (HttpListData) result;
            if (data.isSuccess()) {
                onBusinessListSucceed(data);
            } else {
                onBusinessListFailed(data);
            }
        } else if (result instanceof HttpData) {
            HttpData data = (HttpData) result;
            if (data.isSuccess()) {
                onBusinessSucceed(data);
            } else {
                onBusinessFailed(data);
            }
        }
    }

    public void onBusinessSucceed(HttpData data) {
    }

    public void onBusinessFailed(HttpData data) {
        onFail(new Exception(data.getMessage()));
    }

    public void onBusinessListSucceed(HttpListData data) {
    }

    public void onBusinessListFailed(HttpListData data) {
        onFail(new Exception(data.getMessage()));
    }
}
