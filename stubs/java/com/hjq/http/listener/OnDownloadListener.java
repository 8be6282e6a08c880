// Stand-in for EasyHttp (com.hjq.http): 下载回调，所有方法都在主线程调用
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {

    /** 下载开始 */
    void onStart(File file);

    /** 下载进度，progress 为 0~100 */
    void onProgress(File file, int progress);

    /** 下载完成 */
    void onComplete(File file);

    /** 下载出错 */
    void onError(File file, Exception e);

    /** 下载结束（完成、出错之后都会调用） */
    void onEnd(File file);
}
