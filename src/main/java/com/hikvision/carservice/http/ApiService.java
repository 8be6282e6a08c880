package com.hikvision.carservice.http;

import com.hikvision.carservice.base.BaseBen;
import com.hikvision.carservice.ben.AboutInfoBean;
import com.hikvision.carservice.ben.ArticleBean;
import com.hikvision.carservice.ben.ArticleCategory;
import com.hikvision.carservice.ben.BannerListBean;
import com.hikvision.carservice.ben.BindQrCodeBean;
import com.hikvision.carservice.ben.CarListBean;
import com.hikvision.carservice.ben.ChooseCouponBean;
import com.hikvision.carservice.ben.CityResultBean;
import com.hikvision.carservice.ben.CollectListBean;
import com.hikvision.carservice.ben.ConditionPartHistoryBean;
import com.hikvision.carservice.ben.CouponsListBean;
import com.hikvision.carservice.ben.ExchangeCoupon;
import com.hikvision.carservice.ben.HomePartOrderBean;
import com.hikvision.carservice.ben.IntegralShopBean;
import com.hikvision.carservice.ben.IntegralShopTitleBean;
import com.hikvision.carservice.ben.LinkData;
import com.hikvision.carservice.ben.MessageListBean;
import com.hikvision.carservice.ben.MoneyTypeObjiect;
import com.hikvision.carservice.ben.MonthCardListBean;
import com.hikvision.carservice.ben.OrderPayAliInfoBean;
import com.hikvision.carservice.ben.OrderPayInfoBean;
import com.hikvision.carservice.ben.OrderPayInfoBean1;
import com.hikvision.carservice.ben.PartDetailBean;
import com.hikvision.carservice.ben.PartListBean;
import com.hikvision.carservice.ben.QrcodeContentBean;
import com.hikvision.carservice.ben.RewordListBean;
import com.hikvision.carservice.ben.SearchHisotortBean;
import com.hikvision.carservice.ben.ServiceCarListBean;
import com.hikvision.carservice.ben.ServiceListBean;
import com.hikvision.carservice.ben.ShopListBean;
import com.hikvision.carservice.ben.VerticalBannerListBean;
import com.hikvision.carservice.ui.my.model.AccountDetailsBean;
import com.hikvision.carservice.ui.my.model.BagPlatesBean;
import com.hikvision.carservice.ui.my.model.GiftShareBean;
import com.hikvision.carservice.ui.my.model.IntegralDetailsBean;
import com.hikvision.carservice.ui.my.model.OneBagRuleBeanItem;
import com.hikvision.carservice.ui.my.model.OrderStateBean;
import com.hikvision.carservice.ui.my.model.ParkBagNewBean;
import com.hikvision.carservice.ui.my.model.UserInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 接口定义（Retrofit），token 放在请求头 X-Token
 */
public interface ApiService {

    //消息列表
    @GET("ugc/message/list")
    Observable<BaseResponse<List<MessageListBean>>> getMessageList(@QueryMap Map<String, String> page, @Header("X-Token") String token);

    //车辆列表
    @GET("ugc/car/list")
    Observable<BaseResponse<List<CarListBean>>> getCarList(@Header("X-Token") String token);

    //绑定车辆
    @FormUrlEncoded
    @POST("ugc/car/bind")
    Observable<BaseResponse<List<BaseBen>>> bindCar(@FieldMap Map<String, String> params, @Header("X-Token") String token);

    //首页轮播图
    @GET("asc/banner/list")
    Observable<BaseResponse<List<BannerListBean>>> getBannerList(@Query("type") String type, @Header("X-Token") String token);

    //上报城市
    @FormUrlEncoded
    @POST("ugc/user/reportCity")
    Observable<BaseResponse<BaseBen>> reportCity(@Field("city") String city, @Header("X-Token") String token);

    //已开通城市
    @GET("asc/city/list")
    Observable<BaseResponse<CityResultBean>> getCitys(@Header("X-Token") String token, @Query("cityName") String userCityName);

    //文章列表
    @GET("asc/article/list")
    Observable<BaseResponse<ArticleBean>> getArticalList(@QueryMap HashMap<String, String> page, @Header("X-Token") String token);

    //文章详情
    @GET("asc/article/detail")
    Observable<BaseResponse<BaseBen>> getArticalDetail(@Query("id") String id, @Header("X-Token") String token);

    //保养服务列表
    @GET("asc/service/list")
    Observable<BaseResponse<List<ServiceListBean>>> getServiceList(@Query("type") String type, @Header("X-Token") String token);

    //首页服务列表
    @GET("asc/service/home")
    Observable<BaseResponse<List<ServiceListBean>>> getHomeServiceList(@Query("type") String type, @Query("location") String location, @Header("X-Token") String token);

    //搜索历史
    @GET("hpc/park/searchHistory")
    Observable<BaseResponse<List<SearchHisotortBean>>> getSearchHistory(@Query("pageNum") String pageNum, @Query("pageSize") String pageSize, @Header("X-Token") String token);

    //搜索停车场
    @GET("hpc/park/search")
    Observable<BaseResponse<List<PartListBean>>> searchPart(@Query("keyWord") String keyWord, @Header("X-Token") String token);

    //保养车辆
    @GET("asc/service/cars")
    Observable<BaseResponse<List<ServiceCarListBean>>> getServiceCarList(@Header("X-Token") String token);

    //悬赏列表
    @GET("asc/reward/list")
    Observable<BaseResponse<List<RewordListBean>>> getAllRewordTitle(@QueryMap HashMap<String, String> page, @Header("X-Token") String token);

    //附近停车场
    @GET("hpc/park/nearby")
    Observable<BaseResponse<List<PartListBean>>> getNearByPart(@QueryMap HashMap<String, String> params, @Header("X-Token") String token);

    //商家列表
    @GET("asc/shop/list")
    Observable<BaseResponse<List<ShopListBean>>> getShopList(@Header("X-Token") String token);

    //商家详情
    @GET("asc/shop/detail")
    Observable<BaseResponse<ShopListBean>> getShopDetails(@Query("id") Integer id, @Header("X-Token") String token);

    //悬赏类型
    @GET("asc/reward/types")
    Observable<BaseResponse<List<String>>> getRewordTypeList(@Header("X-Token") String token);

    //红包优惠券列表
    @GET("ugc/coupon/rabList")
    Observable<BaseResponse<List<CouponsListBean>>> getRabCouponsList(@Header("X-Token") String token);

    //首页车辆及停车订单
    @GET("hpc/parking/order/home")
    Observable<BaseResponse<List<HomePartOrderBean>>> getHomePartOrderList(@Header("X-Token") String token);

    //支付宝支付
    @FormUrlEncoded
    @POST("hpc/parking/pay/ali")
    Observable<BaseResponse<OrderPayAliInfoBean>> getAliPayInfo(@FieldMap HashMap<String, String> params, @Header("X-Token") String token);

    //微信支付
    @FormUrlEncoded
    @POST("hpc/parking/pay/wx")
    Observable<BaseResponse<OrderPayInfoBean>> getPayInfo(@FieldMap HashMap<String, String> params, @Header("X-Token") String token);

    //停车场详情
    @GET("hpc/park/detail")
    Observable<BaseResponse<PartDetailBean>> getPartDetail(@QueryMap HashMap<String, String> params, @Header("X-Token") String token);

    //收藏停车场
    @FormUrlEncoded
    @POST("hpc/park/collect")
    Observable<BaseResponse<String>> collectPart(@Field("parkId") String parkId, @Header("X-Token") String token);

    //停车场附近的停车场
    @GET("hpc/park/near")
    Observable<BaseResponse<List<PartListBean>>> getPartNearPart(@Query("lat") String lat, @Query("lng") String lng, @Header("X-Token") String token);

    //按车牌查订单
    @GET("hpc/parking/order/byPlate")
    Observable<BaseResponse<List<HomePartOrderBean>>> checkPlateOrder(@Query("plate") String plate, @Header("X-Token") String token);

    //未支付订单
    @GET("hpc/parking/order/unpaid")
    Observable<BaseResponse<List<HomePartOrderBean>>> getNoPayOrderList(@Header("X-Token") String token);

    //上报支付流水
    @FormUrlEncoded
    @POST("hpc/parking/pay/report")
    Observable<BaseResponse<String>> reportOrderPayback(@FieldMap HashMap<String, String> params, @Header("X-Token") String token);

    //我的收藏
    @GET("hpc/park/collectList")
    Observable<BaseResponse<List<CollectListBean>>> getMyCollect(@Header("X-Token") String token);

    //取消收藏
    @FormUrlEncoded
    @POST("hpc/park/uncollect")
    Observable<BaseResponse<String>> removeCollect(@Field("id") String id, @Header("X-Token") String token);

    //手输车牌历史
    @GET("hpc/parking/plateHistory")
    Observable<BaseResponse<List<ConditionPartHistoryBean>>> getInputHistroyList(@Header("X-Token") String token);

    //钱包余额
    @GET("ugc/wallet/balance")
    Observable<BaseResponse<Integer>> getWalletMoney(@Header("X-Token") String token);

    //钱包明细
    @GET("ugc/wallet/details")
    Observable<BaseResponse<List<AccountDetailsBean>>> getAccountDetailsList(@Query("pageNum") String pageNum, @Query("pageSize") String pageSize, @Header("X-Token") String token);

    //充值金额列表
    @GET("ugc/wallet/rechargeTypes")
    Observable<BaseResponse<MoneyTypeObjiect>> getMoneyTypeList(@Header("X-Token") String token);

    //微信充值
    @FormUrlEncoded
    @POST("ugc/wallet/recharge/wx")
    Observable<BaseResponse<OrderPayInfoBean>> rechargeAccountMoney(@Field("id") String id, @Header("X-Token") String token);

    //支付宝充值
    @FormUrlEncoded
    @POST("ugc/wallet/recharge/ali")
    Observable<BaseResponse<OrderPayAliInfoBean>> rechargeAliAccountMoney(@Field("id") String id, @Header("X-Token") String token);

    //月卡列表
    @GET("hpc/monthCard/list")
    Observable<BaseResponse<List<MonthCardListBean>>> getMonthCardList(@QueryMap Map<String, String> params, @Header("X-Token") String token);

    //首页欠费提示
    @GET("hpc/parking/order/arrears")
    Observable<BaseResponse<List<VerticalBannerListBean>>> getVerticalBanner(@Header("X-Token") String token);

    //停车缴费结果
    @GET("hpc/parking/pay/state")
    Observable<BaseResponse<Boolean>> checkOrderState(@Query("billNo") String billNo, @Header("X-Token") String token);

    //充值结果
    @GET("ugc/wallet/recharge/state")
    Observable<BaseResponse<String>> checkWalleOrderState(@Query("billNo") String billNo, @Header("X-Token") String token);

    //订单详情（参数依次为 orderId, parkId, isUseCoupon, couponCode, recordId）
    @GET("hpc/parking/order/payDetail")
    Observable<BaseResponse<HomePartOrderBean>> getOrderDetails(@Query("orderId") String orderId, @Query("parkId") String parkId,
                                                                @Query("isUseCoupon") String isUseCoupon, @Query("couponCode") String couponCode,
                                                                @Query("recordId") String recordId, @Header("X-Token") String token);

    //订单可用优惠券
    @GET("hpc/parking/order/coupons")
    Observable<BaseResponse<List<ChooseCouponBean>>> getOrderCouponList(@Query("orderId") String orderId, @Query("parkId") String parkId, @Header("X-Token") String token);

    //零元支付（优惠券抵扣）
    @FormUrlEncoded
    @POST("hpc/parking/pay/free")
    Observable<BaseResponse<OrderPayInfoBean>> getNoPayCouponList(@Field("orderId") String orderId, @Field("parkId") String parkId,
                                                                  @Field("couponCode") String couponCode, @Field("busiType") String busiType,
                                                                  @Header("X-Token") String token);

    //钱包支付
    @FormUrlEncoded
    @POST("hpc/parking/pay/wallet")
    Observable<BaseResponse<OrderPayInfoBean>> getWalletPay(@Field("orderId") String orderId, @Field("parkId") String parkId,
                                                            @Field("couponCode") String couponCode, @Field("busiType") String busiType,
                                                            @Header("X-Token") String token);

    //积分明细
    @GET("ugc/point/details")
    Observable<BaseResponse<List<IntegralDetailsBean>>> getIntegralDetailsList(@Header("X-Token") String token);

    //积分商城分类
    @GET("ugc/point/shopTitles")
    Observable<BaseResponse<List<IntegralShopTitleBean>>> getIntegralShopTitle(@Header("X-Token") String token);

    //积分商城商品
    @GET("ugc/point/shopList")
    Observable<BaseResponse<List<IntegralShopBean>>> getIntegralShopList(@Query("titleId") int titleId, @Header("X-Token") String token);

    //用户积分
    @GET("ugc/point/get")
    Observable<BaseResponse<Integer>> getIntegral(@Header("X-Token") String token);

    //消息详情（同时置为已读）
    @GET("ugc/message/detail")
    Observable<BaseResponse<MessageListBean>> getMessageDetail(@Query("id") String id, @Header("X-Token") String token);

    //领取优惠券
    @FormUrlEncoded
    @POST("ugc/coupon/receive")
    Observable<BaseResponse<BaseBen>> getCouponCard(@Field("couponId") String couponId, @Header("X-Token") String token);

    //抢红包优惠券
    @FormUrlEncoded
    @POST("ugc/coupon/rab")
    Observable<BaseResponse<String>> getRabCoupons(@Field("carCode") String carCode, @Field("carCodeType") String carCodeType,
                                                   @Field("couponId") String couponId, @Header("X-Token") String token);

    //关于我们
    @GET("asc/sys/about")
    Observable<BaseResponse<AboutInfoBean>> getAboutInfo(@Header("X-Token") String token);

    //用户信息
    @GET("ugc/user/info")
    Observable<BaseResponse<UserInfoBean>> getUserInfo(@Header("X-Token") String token);

    //新用户上报城市
    @FormUrlEncoded
    @POST("ugc/user/reportNewCity")
    Observable<BaseResponse<BaseBen>> reportNewRegCity(@Field("city") String city, @Header("X-Token") String token);

    //分享码
    @GET("ugc/user/shareCode")
    Observable<BaseResponse<GiftShareBean>> getUSacCode(@Header("X-Token") String token);

    //保存搜索关键字
    @FormUrlEncoded
    @POST("hpc/park/searchHistory/add")
    Observable<BaseResponse<BaseBen>> setRecords(@Header("X-Token") String token, @Field("keywords") String keywords);

    //二维码内容
    @FormUrlEncoded
    @POST("asc/qrcode/content")
    Observable<BaseResponse<QrcodeContentBean>> setQrContent(@Query("carId") String carId, @Header("X-Token") String token, @FieldMap HashMap<String, String> parkInfo);

    //扫码领券（地址取自二维码）
    @GET
    Observable<BaseResponse<BindQrCodeBean>> bindQrCode(@Url String path, @Header("X-Token") String token, @QueryMap HashMap<String, String> qrInfo);

    //客服电话
    @GET("asc/sys/tel")
    Observable<BaseResponse<String>> aboutTel(@Header("X-Token") String token);

    //城市文章分类
    @GET("asc/article/categories")
    Observable<BaseResponse<List<ArticleCategory>>> cityArticleCategory(@Header("X-Token") String token);

    //兑换停车券
    @FormUrlEncoded
    @POST("ugc/coupon/exchange")
    Observable<BaseResponse<ExchangeCoupon>> exchangeParkCoupon(@Header("X-Token") String token, @Field("couponCode") String couponCode);

    //第三方服务链接
    @GET("asc/link/get")
    Observable<BaseResponse<LinkData>> getXiaoJuLink(@Query("carFlag") String carFlag, @Query("carId") String carId);

    //月卡规则（参数依次为 lastId, pageSize）
    @GET("hpc/oneBag/rules")
    Observable<BaseResponse<List<OneBagRuleBeanItem>>> oneBagRules(@Query("lastId") String lastId, @Query("pageSize") int pageSize);

    //月卡套餐
    @GET("hpc/oneBag/packages")
    Observable<BaseResponse<List<ParkBagNewBean>>> newPkg(@QueryMap HashMap<String, String> params);

    //月卡可办车牌（参数依次为 parkId, ruleId）
    @GET("hpc/oneBag/plates")
    Observable<BaseResponse<List<BagPlatesBean>>> bagPlates(@Query("parkId") String parkId, @Query("ruleId") String ruleId);

    //月卡下单
    @FormUrlEncoded
    @POST("hpc/oneBag/pay")
    Observable<BaseResponse<OrderPayInfoBean1>> oneBagOrderPay(@FieldMap HashMap<String, Object> params);

    //月卡支付结果
    @GET("hpc/bag/orderState")
    Observable<BaseResponse<OrderStateBean>> oneBagPayResult(@Query("orderNo") String orderNo);
}
