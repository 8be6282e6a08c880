/*
 * Builds one shared Retrofit ApiService over an OkHttp client whose interceptors stamp the app
 * version and a login token on each request. init must run before getApiService, which otherwise
 * returns null; calling init again replaces the shared service.
 */
package com.hikvision.carservice.http;

import com.hikvision.carservice.BuildConfig;
import com.hikvision.carservice.util.FunUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 网络请求管理
 */
public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();
    /**
     * Static, so every caller shares it; it stays null until init runs.
     */
    private static ApiService apiService;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void init(String versionName) {
        // Read and write time out after 10 seconds. Interceptors run in the order added, so the
        // version header is set first; the token interceptor fills X-Token only when the request
        // has none, leaving an explicitly passed header untouched.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("hik-version", "android-" + versionName).build()))
                // 没有写 X-Token 参数的接口（如月卡）也带上登录 token
                .addInterceptor(chain -> chain.proceed(chain.request().header("X-Token") != null ? chain.request()
                        : chain.request().newBuilder().header("X-Token", FunUtils.INSTANCE.getToken()).build()))
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(BuildConfig.SERVER_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static ApiService getApiService() {
        return apiService;
    }
}
