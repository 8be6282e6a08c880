package com.cloud.api;

import android.content.Context;

import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.AppUpdateInfo;
import com.cloud.api.bean.LoginInfo;
import com.cloud.api.bean.UserInfo;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.carservice.BuildConfig;
import com.hikvision.carservice.util.FunUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 接口客户端：向 BuildConfig.SERVER_URL 发表单请求，答复 {code, message, data}，code 200 为成功。
 * 在 io 线程请求、主线程回调；业务错误为 ApiException，连接错误为 NetworkException
 */
public class DeductionContract {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    public static DeductionContract create(Context context) {
        return new DeductionContract();
    }

    /**
     * app 配置
     */
    public Observable<AppConfigInfo> fetchAppConfig() {
        return call("asc/sys/config", null).map(data -> gson.fromJson(data, AppConfigInfo.class));
    }

    /**
     * 密码登录，再取用户信息
     */
    public Observable<LoginInfo> login(String phone, String password, int pwdType, String deviceToken,
                                       int loginType, String uuid, String phoneModel) {
        return call("ugc/user/login/passwd", null, "phone", phone, "passwd", password,
                "pwdType", String.valueOf(pwdType), "deviceToken", deviceToken,
                "loginType", String.valueOf(loginType), "uuid", uuid, "phoneModel", phoneModel)
                .flatMap(token -> userInfo(token.getAsString()));
    }

    /**
     * 登录（注册）验证码
     */
    public Observable<JsonElement> sendLoginCode(String phone) {
        return call("ugc/user/login/verCode", null, "phone", phone);
    }

    /**
     * 验证码登录，新手机号由服务端注册；结果不含用户信息
     */
    public Observable<LoginInfo> loginByCode(String phone, String code) {
        return call("ugc/user/login", null, "phone", phone, "verCode", code)
                .map(data -> gson.fromJson(data, LoginInfo.class));
    }

    /**
     * 已登录账号设置密码（还没有密码时不需原密码）
     */
    public Observable<JsonElement> setPassword(String token, String password) {
        return call("ugc/user/changepasswd", token, "newPassword", password);
    }

    /**
     * 退出登录，token 作废
     */
    public Observable<JsonElement> logout(String token) {
        return call("ugc/user/exit", token);
    }

    /**
     * 找回密码的验证码（手机号须已注册）
     */
    public Observable<JsonElement> sendRetrieveCode(String phone) {
        return call("ugc/user/find/verCode", null, "phone", phone);
    }

    /**
     * 用验证码重设密码
     */
    public Observable<JsonElement> resetPassword(String phone, String code, String password) {
        return call("ugc/user/find/passwd", null, "phone", phone, "verCode", code, "password", password);
    }

    /**
     * 用户信息，和 token 一起作为登录结果
     */
    public Observable<LoginInfo> userInfo(String token) {
        return call("ugc/user/info", token).map(data -> {
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            o.add("userInfo", data);
            return gson.fromJson(o, LoginInfo.class);
        });
    }

    /**
     * 检查新版本
     */
    public Observable<AppUpdateInfo> checkUpdate(String branchSign) {
        return call("asc/sys/get", null, "currVersion", BuildConfig.VERSION_NAME, "branchSign", branchSign)
                .map(data -> gson.fromJson(data, AppUpdateInfo.class));
    }

    /**
     * @param token 为 null 时用当前登录的 token
     * @param params 参数名、参数值交替
     */
    private Observable<JsonElement> call(String path, String token, String... params) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
            }
            Request request = new Request.Builder()
                    .url(BuildConfig.SERVER_URL + path)
                    .header("X-Token", token == null ? FunUtils.INSTANCE.getToken() : token)
                    .post(form.build())
                    .build();
            String body;
            try (Response response = CLIENT.newCall(request).execute()) {
                body = response.body().string();
            } catch (IOException e) {
                throw new NetworkException(e);
            }
            JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
            int code = reply.get("code").getAsInt();
            if (code != 200) {
                throw new ApiException(code, reply.get("message").getAsString());
            }
            return reply.get("data");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
