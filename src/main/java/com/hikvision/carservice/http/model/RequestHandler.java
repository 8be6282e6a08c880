/*
 * Turns raw EasyHttp responses into objects: HTTP failures become ApiException, a String type gets
 * the body text, and everything else is parsed by Gson into the requested type; IO failures are
 * rewrapped with display text.
 */
package com.hikvision.carservice.http.model;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hikvision.carservice.http.ApiException;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * EasyHttp 请求处理：解析返回的 json
 */
public class RequestHandler implements IRequestHandler {

    private final Application mApplication;
    private final Gson mGson = new Gson();

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        // A non-2xx status throws with the HTTP status code, not a business code.
        if (!response.isSuccessful()) {
            throw new ApiException(response.code(), "服务器请求异常，请稍后再试");
        }
        ResponseBody body = response.body();
        // A missing body becomes an empty string, and Gson returns null for empty input.
        String text = body == null ? "" : body.string();
        if (String.class.equals(type)) {
            return text;
        }
        return mGson.fromJson(text, type);
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        if (e instanceof IOException) {
            return new IOException("网络连接失败，请检查网络", e);
        }
        return e;
    }
}
