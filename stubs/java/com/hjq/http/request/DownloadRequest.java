// Stand-in for EasyHttp (com.hjq.http): 下载请求，把地址的内容写进文件并报告进度
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyUtils;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadRequest {

    private final LifecycleOwner mLifecycleOwner;
    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        File file = mFile;
        OnDownloadListener listener = mListener;
        EasyUtils.post(mLifecycleOwner, () -> listener.onStart(file));
        BaseRequest.EXECUTOR.execute(() -> {
            try {
                Request request = new Request.Builder()
                    .url(mUrl)
                    .method(mMethod.name(), mMethod == HttpMethod.POST ? new FormBody.Builder().build() : null)
                    .build();
                try (Response response = EasyConfig.getInstance().getClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("下载失败：HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    int lastProgress = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                int progress = (int) (done * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    EasyUtils.post(mLifecycleOwner, () -> listener.onProgress(file, progress));
                                }
                            }
                        }
                    }
                    if (lastProgress != 100) {
                        // 长度未知时只在结束时报告 100
                        EasyUtils.post(mLifecycleOwner, () -> listener.onProgress(file, 100));
                    }
                }
                EasyUtils.post(mLifecycleOwner, () -> listener.onComplete(file));
            } catch (Exception e) {
                EasyUtils.post(mLifecycleOwner, () -> listener.onError(file, e));
            }
            EasyUtils.post(mLifecycleOwner, () -> listener.onEnd(file));
        });
    }
}
