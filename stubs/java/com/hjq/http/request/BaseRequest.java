// Stand-in for EasyHttp (com.hjq.http): GET/POST 请求的公共部分（收集参数、子线程发送、重试、主线程回调）
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyUtils;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<?>> {

    /** 执行请求的子线程（守护线程，不拖住进程退出） */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "EasyHttp");
        thread.setDaemon(true);
        return thread;
    });

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;

    BaseRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    public R api(IRequestApi api) {
        mRequestApi = api;
        return (R) this;
    }

    /** 按请求方式把参数放进地址或请求体 */
    protected abstract Request.Builder createRequest(String url, Map<String, Object> params);

    @SuppressWarnings("unchecked")
    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        IRequestApi api = mRequestApi;
        IRequestHandler handler = config.getHandler();
        Type type = EasyUtils.getGenericType(listener);

        Request.Builder builder = createRequest(config.getServer().getHost() + api.getApi(), getParams(api));
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        Call firstCall = config.getClient().newCall(builder.build());
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        EasyUtils.post(mLifecycleOwner, () -> callback.onStart(firstCall));

        // The call here is not cancelled when the page is destroyed, and only the callbacks are
        // skipped, whereas EasyHttp cancels its requests once the lifecycle owner reaches destroy.
        EXECUTOR.execute(() -> {
            Call call = firstCall;
            try {
                Response response;
                int retry = 0;
                while (true) {
                    try {
                        response = call.execute();
                        break;
                    } catch (IOException e) {
                        if (retry >= config.getRetryCount()) {
                            throw e;
                        }
                        retry++;
                        Thread.sleep(config.getRetryTime());
                        call = call.clone();
                    }
                }
                Object result;
                try (Response r = response) {
                    result = handler.requestSucceed(mLifecycleOwner, api, r, type);
                }
                EasyUtils.post(mLifecycleOwner, () -> callback.onSucceed(result));
            } catch (Exception e) {
                Exception error = handler.requestFail(mLifecycleOwner, api, e);
                EasyUtils.post(mLifecycleOwner, () -> callback.onFail(error));
            }
            Call lastCall = call;
            EasyUtils.post(mLifecycleOwner, () -> callback.onEnd(lastCall));
        });
    }

    /** 请求参数：api 对象及其父类里非 static、非 transient 且值不为空的字段（父类的在前） */
    static Map<String, Object> getParams(IRequestApi api) {
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(api);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }
}
