// Stand-in for EasyHttp (com.hjq.http): 全局网络配置（OkHttpClient、服务器、处理器、重试、公共请求头）
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    public static EasyConfig getInstance() {
        // Returns null until into() has run, whereas EasyHttp's getInstance() throws
        // IllegalStateException.
        return sConfig;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    private final OkHttpClient mClient;
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private boolean mLogEnabled = true;
    private int mRetryCount;
    private long mRetryTime;
    /** 公共请求头，每个请求都会带上 */
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    /** 网络出错（IOException）时重试的次数 */
    public EasyConfig setRetryCount(int count) {
        mRetryCount = count;
        return this;
    }

    /** 每次重试前等待的毫秒数 */
    public EasyConfig setRetryTime(long time) {
        mRetryTime = time;
        return this;
    }

    /** 添加（或替换）一个公共请求头 */
    public EasyConfig addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    /** 生效：之后 getInstance() 返回这份配置 */
    public void into() {
        // No check is made here, whereas EasyHttp's into() rejects a missing client, server or
        // handler.
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public long getRetryTime() {
        return mRetryTime;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
