// Stand-in for EasyHttp (com.hjq.http): GET 请求，参数拼在地址的查询串里
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import java.util.Collection;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected Request.Builder createRequest(String url, Map<String, Object> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() instanceof Collection) {
                // 列表：同名参数逐个添加
                for (Object item : (Collection<?>) param.getValue()) {
                    builder.addQueryParameter(param.getKey(), String.valueOf(item));
                }
            } else {
                builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return new Request.Builder().url(builder.build()).get();
    }
}
