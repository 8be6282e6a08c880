/*
 * Wraps the server endpoints as RxJava Observables, all built on the private call method. call
 * posts a form to BuildConfig.SERVER_URL plus a path, with an X-Token header, and unwraps the
 * {code, message, data} reply. Each public endpoint method then either returns the data element
 * raw or maps it with Gson into a bean, a JsonObject, a list or a primitive. All requests share
 * one static OkHttpClient, run on the io scheduler and deliver results on the Android main thread.
 * Nothing is sent until a caller subscribes, and each subscription sends a new request.
 */
package com.cloud.api;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.api.bean.AppConfigInfo;
import com.cloud.api.bean.AppUpdateInfo;
import com.cloud.api.bean.BagPackage;
import com.cloud.api.bean.BagRuleInfo;
import com.cloud.api.bean.ICBCSignSubResult;
import com.cloud.api.bean.LoginInfo;
import com.cloud.api.bean.ParkRecordInfo;
import com.cloud.api.bean.ParkingFloorInfo;
import com.cloud.api.bean.ParkingInfo;
import com.cloud.api.bean.PlateDeductionInfo;
import com.cloud.api.bean.PlateInfo;
import com.cloud.api.bean.UserInfo;
import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hikvision.carservice.BuildConfig;
import com.hikvision.carservice.util.FunUtils;
import com.hikvision.park.common.purchase.model.PurchaseParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
public class ApiClient {

    /**
     * Static, so every ApiClient instance shares one connection pool and dispatcher; reads and
     * writes time out after 10 seconds, and the connect timeout stays at OkHttp's default.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    /**
     * Each call builds a new instance, but all instances send through the same static CLIENT.
     */
    public static ApiClient create(Context context) {
        return new ApiClient();
    }

    /**
     * app 配置
     */
    public Observable<AppConfigInfo> fetchAppConfig() {
        // A null token makes call send the token stored in FunUtils.
        return call("asc/sys/config", null).map(data -> gson.fromJson(data, AppConfigInfo.class));
    }

    /**
     * 密码登录，再取用户信息
     */
    public Observable<LoginInfo> login(String phone, String password, int pwdType, String deviceToken,
                                       int loginType, String uuid, String phoneModel) {
        // The login reply's data is a bare token string, and flatMap passes it to userInfo, so
        // subscribers get one LoginInfo holding both the token and the user; if either request
        // fails, the stream ends with that error.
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
        // No second request follows here, so a caller that needs the user must call userInfo with
        // the returned token.
        return call("ugc/user/login", null, "phone", phone, "verCode", code)
                .map(data -> gson.fromJson(data, LoginInfo.class));
    }

    /**
     * 已登录账号设置密码（还没有密码时不需原密码）
     */
    public Observable<JsonElement> setPassword(String token, String password) {
        // The token argument goes into X-Token in place of the stored one; if it is null, call
        // falls back to the stored token.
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
        // Builds {token, userInfo} by hand so Gson fills LoginInfo in one pass; the token is the
        // one passed in, not one read from the reply.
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
        // Sends this build's BuildConfig.VERSION_NAME as currVersion together with the branch
        // sign.
        return call("asc/sys/get", null, "currVersion", BuildConfig.VERSION_NAME, "branchSign", branchSign)
                .map(data -> gson.fromJson(data, AppUpdateInfo.class));
    }

    // ---------------- 停车账单、缴费记录、绑定车牌、车辆代扣 ----------------

    /**
     * 停车中和欠费的停车记录（同一状态的排在一起）
     */
    public Observable<List<ParkRecordInfo>> getParkBills() {
        // The anonymous TypeToken keeps the generic element type at runtime, so Gson builds
        // ParkRecordInfo items instead of maps.
        return call("ugc/park/bills", null).map(data -> gson.fromJson(data, new TypeToken<List<ParkRecordInfo>>() {
        }.getType()));
    }

    /**
     * 已缴费的记录，从第 start 条起 limit 条
     */
    public Observable<List<ParkRecordInfo>> getPayRecords(int start, int limit) {
        // start and limit go as strings; for example, start 20 and limit 10 ask for ten records
        // beginning at the twentieth.
        return call("ugc/park/records", null, "start", String.valueOf(start), "limit", String.valueOf(limit))
                .map(data -> gson.fromJson(data, new TypeToken<List<ParkRecordInfo>>() {
                }.getType()));
    }

    /**
     * 可绑定的车牌颜色
     */
    public Observable<List<Integer>> getPlateColors() {
        return call("ugc/plate/colors", null).map(data -> gson.fromJson(data, new TypeToken<List<Integer>>() {
        }.getType()));
    }

    /**
     * 绑定车牌；车牌已被别人绑定时答 409，force 为 1 时转到本账号
     */
    public Observable<PlateInfo> bindPlate(String plateNo, int plateColor, int deduction, int force) {
        // Every int is sent as its decimal string; the bind result is parsed into a PlateInfo.
        return call("ugc/plate/bind", null, "plateNo", plateNo, "plateColor", String.valueOf(plateColor),
                "deduction", String.valueOf(deduction), "force", String.valueOf(force))
                .map(data -> gson.fromJson(data, PlateInfo.class));
    }

    /**
     * 各车牌某种代扣（1 微信、2 支付宝、3 工行）的状态
     */
    public Observable<List<PlateDeductionInfo>> getDeductionPlates(int openType) {
        return call("ugc/deduction/plates", null, "openType", String.valueOf(openType))
                .map(data -> gson.fromJson(data, new TypeToken<List<PlateDeductionInfo>>() {
                }.getType()));
    }

    /**
     * 微信、支付宝代扣的开通入口：小程序 userName、path，或签约页 url
     */
    public Observable<JsonObject> openDeduction(int openType, String plateNo, int plateColor, String openId,
                                                String accessToken) {
        // Values are sent exactly as given; a null openId or accessToken goes as an empty string,
        // because call does that for every value. getAsJsonObject throws if data is not a JSON
        // object.
        return call("ugc/deduction/open", null, "openType", String.valueOf(openType), "plateNo", plateNo,
                "plateColor", String.valueOf(plateColor), "openId", openId, "accessToken", accessToken)
                .map(JsonElement::getAsJsonObject);
    }

    /**
     * 工行预签约，银行向预留手机号发验证码
     */
    public Observable<ICBCSignSubResult> submitICBCSign(long plateId, String plateNo, int plateColor, String phone,
                                                        String name, String idNo, String cardNo, int cardType) {
        // The signNo in the result is the key that requestICBCSignCode and confirmICBCSign need
        // later.
        return call("ugc/deduction/icbc/submit", null, "plateId", String.valueOf(plateId), "plateNo", plateNo,
                "plateColor", String.valueOf(plateColor), "phone", phone, "name", name, "idNo", idNo,
                "cardNo", cardNo, "cardType", String.valueOf(cardType))
                .map(data -> gson.fromJson(data, ICBCSignSubResult.class));
    }

    /**
     * Asks for the code again for a pending signing, using the signNo that submitICBCSign
     * returned.
     */
    public Observable<JsonElement> requestICBCSignCode(String signNo) {
        return call("ugc/deduction/icbc/code", null, "signNo", signNo);
    }

    /**
     * Completes the signing with the code sent after submitICBCSign; signNo must come from that
     * result.
     */
    public Observable<JsonElement> confirmICBCSign(String signNo, String code) {
        return call("ugc/deduction/icbc/sign", null, "signNo", signNo, "code", code);
    }

    /**
     * 工行解约，手机号须是银行预留的
     */
    public Observable<JsonElement> unsignICBC(String plateNo, String phone) {
        return call("ugc/deduction/icbc/unsign", null, "plateNo", plateNo, "phone", phone);
    }

    public Observable<ParkRecordInfo> getParkRecord(String uniqueId) {
        // Looks up one record by the same uniqueId used in the bill lists and in
        // createParkPayOrder.
        return call("ugc/park/record", null, "uniqueId", uniqueId).map(data -> gson.fromJson(data, ParkRecordInfo.class));
    }

    /**
     * 为几笔欠费建支付单：orderId、cost、feeAmount、supportMethods、balance
     */
    public Observable<JsonObject> createParkPayOrder(List<String> uniqueIds) {
        // The ids are joined with commas, so ["u1", "u2"] goes as "u1,u2" and an empty list goes
        // as an empty string.
        return call("ugc/park/order", null, "uniqueIds", String.join(",", uniqueIds)).map(JsonElement::getAsJsonObject);
    }

    public Observable<JsonElement> payParkOrder(String orderId, int payMethod) {
        // Takes the orderId returned by createParkPayOrder; the raw data is handed back without
        // mapping.
        return call("ugc/park/pay", null, "orderId", orderId, "payMethod", String.valueOf(payMethod));
    }

    public Observable<Boolean> getParkOrderState(String orderId) {
        // data is read with getAsBoolean, so the reply must carry a boolean primitive there; a
        // null or an object makes the map step throw.
        return call("ugc/park/orderState", null, "orderId", orderId).map(JsonElement::getAsBoolean);
    }

    /**
     * 包月规则分页：lastId 之后的 pageSize 条，lastId 为 0 从头开始
     */
    public Observable<List<BagRuleInfo>> bagRules(long lastId, int pageSize) {
        // Both numbers are sent as strings; to fetch the next page, pass the ruleId of the last
        // item already loaded as lastId.
        return call("hpc/oneBag/rules", null, "lastId", String.valueOf(lastId), "pageSize", String.valueOf(pageSize))
                .map(data -> gson.fromJson(data, new TypeToken<List<BagRuleInfo>>() {
                }.getType()));
    }

    /**
     * 包月规则的套餐
     */
    public Observable<List<BagPackage>> bagPackages(long ruleId) {
        return call("hpc/oneBag/packages", null, "ruleId", String.valueOf(ruleId))
                .map(data -> gson.fromJson(data, new TypeToken<List<BagPackage>>() {
                }.getType()));
    }

    /**
     * 用户的车辆能否办这条规则：plateNo、plateColor、canBagMonth、explainMonth、canBagTime、explainTime
     */
    public Observable<List<JsonObject>> bagPlates(long ruleId) {
        // The items stay untyped JsonObjects, so callers read the listed fields by name.
        return call("hpc/oneBag/plates", null, "ruleId", String.valueOf(ruleId))
                .map(data -> gson.fromJson(data, new TypeToken<List<JsonObject>>() {
                }.getType()));
    }

    /**
     * 规则车场里空着的带锁车位，按楼层
     */
    public Observable<List<ParkingFloorInfo>> bagBerths(long ruleId) {
        // The list is deserialized as an ArrayList, which is also a List<ParkingFloorInfo> for the
        // declared return type.
        return call("hpc/oneBag/berths", null, "ruleId", String.valueOf(ruleId))
                .map(data -> gson.fromJson(data, new TypeToken<ArrayList<ParkingFloorInfo>>() {
                }.getType()));
    }

    /**
     * 办理包月并支付（payMode 1 余额、2 微信、3 支付宝），返回订单号
     */
    public Observable<String> buyBag(PurchaseParams params) {
        // Collects the plate numbers in list order for the comma-joined plateNoList.
        List<String> plates = new ArrayList<>();
        for (PlateInfo plate : params.plateInfos) {
            plates.add(plate.getPlateNo());
        }
        // Translates payMode into the server's payType: payMode 1 becomes 3, payMode 3 becomes 1,
        // and any other value, such as 2, becomes 2.
        int payType = params.payMode == 1 ? 3 : params.payMode == 3 ? 1 : 2;
        // plateColorList is taken from the first plate alone, so plateInfos must hold at least one
        // plate or get(0) throws. The order number is read from the billNo field of the reply.
        return call("hpc/oneBag/pay", null, "packageId", String.valueOf(params.packageId),
                "plateNoList", TextUtils.join(",", plates),
                "plateColorList", String.valueOf(params.plateInfos.get(0).getPlateColor()),
                "startTime", params.startTime, "berthNo", params.berthNo, "payType", String.valueOf(payType))
                .map(data -> data.getAsJsonObject().get("billNo").getAsString());
    }

    /**
     * 包月订单的状态：orderState 1 已支付，explain 说明
     */
    public Observable<JsonObject> bagOrderState(String orderNo) {
        return call("hpc/bag/orderState", null, "orderNo", orderNo).map(JsonElement::getAsJsonObject);
    }

    /**
     * 可预订车场，按当前位置算距离
     */
    public Observable<List<ParkingInfo>> bookableParks(String lat, String lng) {
        // lat and lng are passed through as strings, unparsed.
        return call("hpc/book/parks", null, "lat", lat, "lng", lng)
                .map(data -> gson.fromJson(data, new TypeToken<List<ParkingInfo>>() {
                }.getType()));
    }

    /**
     * 预订车位，返回预订单号
     */
    public Observable<String> book(long parkId, String plateNo) {
        // data is read as a plain string, which is the booking number.
        return call("hpc/book/create", null, "parkId", String.valueOf(parkId), "plateNo", plateNo)
                .map(JsonElement::getAsString);
    }

    /**
     * 车场（名称、地址、车位、收费规则）
     */
    public Observable<JsonObject> parkingInfo(long parkId) {
        return call("hpc/parking/info", null, "parkId", String.valueOf(parkId)).map(JsonElement::getAsJsonObject);
    }

    /**
     * @param token 为 null 时用当前登录的 token
     * @param params 参数名、参数值交替
     */
    private Observable<JsonElement> call(String path, String token, String... params) {
        // fromCallable defers the whole request until subscription, and any exception thrown
        // inside reaches subscribers as onError.
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            // Reads params as name/value pairs; i + 1 < length drops a trailing name with no
            // value, so (a, 1, b) sends only a=1. A null value is sent as an empty string.
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
            }
            // The path is appended straight to SERVER_URL, so the base URL must end with a slash
            // or the paths join wrongly.
            Request request = new Request.Builder()
                    .url(BuildConfig.SERVER_URL + path)
                    .header("X-Token", token == null ? FunUtils.INSTANCE.getToken() : token)
                    .post(form.build())
                    .build();
            String body;
            // try-with-resources closes the response once the body is read. The body is read
            // whatever the HTTP status is, and only IOException is wrapped as NetworkException.
            try (Response response = CLIENT.newCall(request).execute()) {
                body = response.body().string();
            } catch (IOException e) {
                throw new NetworkException(e);
            }
            // A body that is not a JSON object makes parsing or getAsJsonObject throw; that error
            // reaches onError as neither ApiException nor NetworkException.
            JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
            int code = reply.get("code").getAsInt();
            // Any code other than 200 becomes an ApiException that carries the server's code and
            // message.
            if (code != 200) {
                throw new ApiException(code, reply.get("message").getAsString());
            }
            // If the reply has no data member, get returns null, and RxJava's fromCallable turns a
            // null result into a NullPointerException error.
            return reply.get("data");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
