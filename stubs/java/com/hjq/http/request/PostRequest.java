// Stand-in for EasyHttp (com.hjq.http): POST 请求，参数放进表单；有 File（或 File 列表）时用 multipart
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected Request.Builder createRequest(String url, Map<String, Object> params) {
        RequestBody body = hasFile(params) ? createMultipartBody(params) : createFormBody(params);
        return new Request.Builder().url(url).post(body);
    }

    private static boolean hasFile(Map<String, Object> params) {
        for (Object value : params.values()) {
            if (value instanceof File) {
                return true;
            }
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    if (item instanceof File) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static RequestBody createFormBody(Map<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() instanceof Collection) {
                // 列表：同名参数逐个添加
                for (Object item : (Collection<?>) param.getValue()) {
                    builder.add(param.getKey(), String.valueOf(item));
                }
            } else {
                builder.add(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return builder.build();
    }

    private static RequestBody createMultipartBody(Map<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() instanceof Collection) {
                for (Object item : (Collection<?>) param.getValue()) {
                    addPart(builder, param.getKey(), item);
                }
            } else {
                addPart(builder, param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }

    private static void addPart(MultipartBody.Builder builder, String name, Object value) {
        if (value instanceof File) {
            File file = (File) value;
            // 文件不存在时不上传这一项（与 EasyHttp 相同）
            if (!file.isFile()) return;
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            builder.addFormDataPart(name, file.getName(), RequestBody.create(file, mediaType));
        } else {
            builder.addFormDataPart(name, String.valueOf(value));
        }
    }
}
