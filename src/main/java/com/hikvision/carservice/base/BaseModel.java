/*
 * Thin gateway from presenters to the backend API: each method makes one call on
 * NetworkManager.getApiService() and returns that call's Observable of BaseResponse unchanged,
 * without subscribing, mapping or handling errors. The class holds no fields, so callers chain,
 * schedule and dispose the returned streams themselves. Almost every method reads
 * FunUtils.INSTANCE.getToken() when the method is called, not when the stream is subscribed, so a
 * token changed in between is not picked up. The last six methods send no token at all, and a few
 * others fix request values as string literals the caller cannot override.
 */
package com.hikvision.carservice.base;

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
import com.hikvision.carservice.http.BaseResponse;
import com.hikvision.carservice.http.NetworkManager;
import com.hikvision.carservice.ui.my.model.AccountDetailsBean;
import com.hikvision.carservice.ui.my.model.BagPlatesBean;
import com.hikvision.carservice.ui.my.model.GiftShareBean;
import com.hikvision.carservice.ui.my.model.IntegralDetailsBean;
import com.hikvision.carservice.ui.my.model.OneBagRuleBeanItem;
import com.hikvision.carservice.ui.my.model.OrderStateBean;
import com.hikvision.carservice.ui.my.model.ParkBagNewBean;
import com.hikvision.carservice.ui.my.model.UserInfoBean;
import com.hikvision.carservice.util.FunUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no constructor arguments or state; BasePresenter receives an instance through
 * bindModeAndView and hands it to subclasses via getModel.
 */
public class BaseModel {

    //获取消息列表
    public Observable<BaseResponse<List<MessageListBean>>> getMessageList(Map<String, String> pageMap) {
        // pageMap is forwarded as given, so every key and value comes from the caller; the token
        // goes second, which is the usual argument order in this class.
        return NetworkManager.getApiService().getMessageList(pageMap, FunUtils.INSTANCE.getToken());
    }

    //获取车辆列表
    public Observable<BaseResponse<List<CarListBean>>> getCarList() {
        return NetworkManager.getApiService().getCarList(FunUtils.INSTANCE.getToken());
    }

    //车辆绑定
    public Observable<BaseResponse<List<BaseBen>>> bindCar(Map<String, String> params) {
        // params are forwarded as given and nothing is checked here, so missing or empty values
        // reach the server unchanged.
        return NetworkManager.getApiService().bindCar(params, FunUtils.INSTANCE.getToken());
    }

    //获取首页轮播图列表
    public Observable<BaseResponse<List<BannerListBean>>> getBannerList() {
        // The literal "1" is always sent ahead of the token, so every caller makes the same banner
        // request; compare getServiceList, which sends "2" through a different api method.
        return NetworkManager.getApiService().getBannerList("1",
                FunUtils.INSTANCE.getToken());
    }

    /**
     * 用户城市上报
     */
    public Observable<BaseResponse<BaseBen>> reportCity(String city) {
        // reportCity and reportNewRegCity take the same city string and return the same type; they
        // differ only in which api method is called.
        return NetworkManager.getApiService().reportCity(city, FunUtils.INSTANCE.getToken());
    }

    //获取已开通城市
    public Observable<BaseResponse<CityResultBean>> getCitys(String userCityName) {
        // Unlike most methods here, the token is the first argument and userCityName the second;
        // swapping them would send the token where the city name belongs.
        return NetworkManager.getApiService().getCitys(FunUtils.INSTANCE.getToken(),userCityName);
    }

    //获取文章列表
    public Observable<BaseResponse<ArticleBean>> getArticalList(HashMap<String, String> pageMap) {
        // Takes a HashMap while getMessageList accepts any Map, so a caller holding another Map
        // type must copy it into a HashMap first.
        return NetworkManager.getApiService().getArticalList(pageMap, FunUtils.INSTANCE.getToken());
    }

    //获取文章详情
    public Observable<BaseResponse<BaseBen>> getArticalDetail(String articalId) {
        // articalId is passed through unchanged; a null or empty id is not rejected here.
        return NetworkManager.getApiService().getArticalDetail(articalId, FunUtils.INSTANCE.getToken());
    }

    //获取保养列表
    public Observable<BaseResponse<List<ServiceListBean>>> getServiceList() {
        return NetworkManager.getApiService().getServiceList("2",
                FunUtils.INSTANCE.getToken());
    }

    //获取首页保养列表
    public Observable<BaseResponse<List<ServiceListBean>>> getHomeServiceList(String location) {
        // The literal "0" goes before location. getServiceList sends "2" and takes no location.
        return NetworkManager.getApiService().getHomeServiceList("0",location,
                FunUtils.INSTANCE.getToken());
    }

    //获取搜索历史记录
    public Observable<BaseResponse<List<SearchHisotortBean>>> getSearchHistory() {
        // Both values are fixed literals, "1" then "10", so every call makes the same request and
        // the caller cannot change either value.
        return NetworkManager.getApiService().getSearchHistory("1", "10", FunUtils.INSTANCE.getToken());
    }

    //搜索附近车件
    public Observable<BaseResponse<List<PartListBean>>> searchPart(String keyWord) {
        // keyWord goes straight through with the token; an empty or null keyword is not filtered
        // here.
        return NetworkManager.getApiService().searchPart(keyWord, FunUtils.INSTANCE.getToken());
    }

    //保养车辆列表
    public Observable<BaseResponse<List<ServiceCarListBean>>> getServiceCarList() {
        return NetworkManager.getApiService().getServiceCarList(FunUtils.INSTANCE.getToken());
    }

    //获取悬赏找券列表
    public Observable<BaseResponse<List<RewordListBean>>> getAllRewordTitle(HashMap<String, String> pageMap) {
        // getAllRewordTitle and getNearByPart share one shape: a caller-built HashMap forwarded
        // together with the token.
        return NetworkManager.getApiService().getAllRewordTitle(pageMap, FunUtils.INSTANCE.getToken());
    }

    //附近车件
    public Observable<BaseResponse<List<PartListBean>>> getNearByPart(HashMap<String, String> pageMap) {
        return NetworkManager.getApiService().getNearByPart(pageMap, FunUtils.INSTANCE.getToken());
    }

    //获取热门商家
    public Observable<BaseResponse<List<ShopListBean>>> getShopList() {
        return NetworkManager.getApiService().getShopList(FunUtils.INSTANCE.getToken());
    }

    //获取商家详情
    public Observable<BaseResponse<ShopListBean>> getShopDetails(Integer id) {
        // id is a boxed Integer handed on as is, so a null id is not rejected at this layer.
        return NetworkManager.getApiService().getShopDetails(id, FunUtils.INSTANCE.getToken());
    }

    //获取悬赏找券类型列表
    public Observable<BaseResponse<List<String>>> getRewordTypeList() {
        // The response body is a list of plain strings rather than beans.
        return NetworkManager.getApiService().getRewordTypeList(FunUtils.INSTANCE.getToken());
    }

    //获取红包优惠券列表
    public Observable<BaseResponse<List<CouponsListBean>>> getRabCouponsList() {
        return NetworkManager.getApiService().getRabCouponsList(FunUtils.INSTANCE.getToken());
    }

    //获取首页车件订单列表
    public Observable<BaseResponse<List<HomePartOrderBean>>> getHomePartOrderList() {
        return NetworkManager.getApiService().getHomePartOrderList(FunUtils.INSTANCE.getToken());
    }

    //获取支付宝支付信息
    public Observable<BaseResponse<OrderPayAliInfoBean>> getAliPayInfo(HashMap<String, String> subOrderNoMap) {
        // getAliPayInfo and getPayInfo take the same subOrderNoMap; they differ only in the api
        // method and the response type, OrderPayAliInfoBean versus OrderPayInfoBean.
        return NetworkManager.getApiService().getAliPayInfo(subOrderNoMap, FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<OrderPayInfoBean>> getPayInfo(
            HashMap<String, String> subOrderNoMap) {
        return NetworkManager.getApiService().getPayInfo(subOrderNoMap, FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<PartDetailBean>> getPartDetail(HashMap<String, String> partIdMap) {
        return NetworkManager.getApiService().getPartDetail(partIdMap, FunUtils.INSTANCE.getToken());
    }

    /**
     * The response body is just a String; partId is sent exactly as given.
     */
    public Observable<BaseResponse<String>> collectPart(String partId) {
        return NetworkManager.getApiService().collectPart(partId, FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<PartListBean>>> getPartNearPart(String latitude, String longitude){
        // latitude and longitude are both strings, in that order, before the token; swapping them
        // would send a different position with no error at this layer.
        return NetworkManager.getApiService().getPartNearPart(latitude,longitude,FunUtils.INSTANCE.getToken());
    }

    //根据车牌号获取订单
    public Observable<BaseResponse<List<HomePartOrderBean>>> checkPlateOrder(String plate) {
        // checkPlateOrder, getNoPayOrderList and getHomePartOrderList all return lists of
        // HomePartOrderBean, so their results share one element type.
        return NetworkManager.getApiService().checkPlateOrder(plate, FunUtils.INSTANCE.getToken());
    }

    //查询未支付订单
    public Observable<BaseResponse<List<HomePartOrderBean>>> getNoPayOrderList() {
        return NetworkManager.getApiService().getNoPayOrderList(FunUtils.INSTANCE.getToken());
    }

    //上报停车订单交易流水
    public Observable<BaseResponse<String>> reportOrderPayback(HashMap<String, String> hashMap) {
        // The caller builds the whole payment record map; nothing is added to it here besides the
        // separate token argument.
        return NetworkManager.getApiService().reportOrderPayback(hashMap, FunUtils.INSTANCE.getToken());
    }

    //收藏的车件
    public Observable<BaseResponse<List<CollectListBean>>> getMyCollect() {
        return NetworkManager.getApiService().getMyCollect(FunUtils.INSTANCE.getToken());
    }

    //取消收藏
    public Observable<BaseResponse<String>> removeCollect(String id) {
        return NetworkManager.getApiService().removeCollect(id, FunUtils.INSTANCE.getToken());
    }

    //获取手输搜索历史记录
    public Observable<BaseResponse<List<ConditionPartHistoryBean>>> getInputHistroyList() {
        return NetworkManager.getApiService().getInputHistroyList(FunUtils.INSTANCE.getToken());
    }

    //获取车币余额
    public Observable<BaseResponse<Integer>> getWalletMoney() {
        // The balance arrives as a boxed Integer inside BaseResponse, like getIntegral; if a
        // response carries no value, unboxing it in the caller would throw.
        return NetworkManager.getApiService().getWalletMoney(FunUtils.INSTANCE.getToken());
    }

    //获取车币明细列表
    public Observable<BaseResponse<List<AccountDetailsBean>>> getAccountDetailsList() {
        // Sends the fixed values "1" and "100" ahead of the token, so every call makes the same
        // request and the caller cannot change either value.
        return NetworkManager.getApiService().getAccountDetailsList("1", "100",
                FunUtils.INSTANCE.getToken());
    }

    //获取充值列表
    public Observable<BaseResponse<MoneyTypeObjiect>> getMoneyTypeList() {
        return NetworkManager.getApiService().getMoneyTypeList(FunUtils.INSTANCE.getToken());
    }

    //充值车币
    public Observable<BaseResponse<OrderPayInfoBean>> rechargeAccountMoney(String id) {
        // rechargeAccountMoney and rechargeAliAccountMoney send the same id but return
        // OrderPayInfoBean and OrderPayAliInfoBean respectively, mirroring getPayInfo and
        // getAliPayInfo.
        return NetworkManager.getApiService().rechargeAccountMoney(id, FunUtils.INSTANCE.getToken());
    }

    //支付宝充值车币
    public Observable<BaseResponse<OrderPayAliInfoBean>> rechargeAliAccountMoney(String id) {
        return NetworkManager.getApiService().rechargeAliAccountMoney(id, FunUtils.INSTANCE.getToken());
    }

    /**
     * Accepts any Map, like getMessageList, rather than requiring a HashMap.
     */
    public Observable<BaseResponse<List<MonthCardListBean>>> getMonthCardList(Map<String, String> map) {
        return NetworkManager.getApiService().getMonthCardList(map, FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<VerticalBannerListBean>>> getVerticalBanner() {
        return NetworkManager.getApiService().getVerticalBanner(FunUtils.INSTANCE.getToken());
    }

    /**
     * checkOrderState yields a Boolean body while checkWalleOrderState yields a String, so callers
     * read the two results differently.
     */
    public Observable<BaseResponse<Boolean>> checkOrderState(String orderNo) {
        return NetworkManager.getApiService().checkOrderState(orderNo, FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<String>> checkWalleOrderState(String orderNo) {
        return NetworkManager.getApiService().checkWalleOrderState(orderNo, FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<HomePartOrderBean>> getOrderDetails(String orderId, String parkId,
                                                                       String isUseCoupon, String couponCode, String recordId) {
        // All five order values go through in the caller's order, followed by the token; since
        // each is a String, a mix-up such as parkId and recordId swapped is not caught at compile
        // time.
        return NetworkManager.getApiService().getOrderDetails(orderId, parkId, isUseCoupon, couponCode,
                recordId, FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<ChooseCouponBean>>> getOrderCouponList(String orderId, String parkId) {
        return NetworkManager.getApiService().getOrderCouponList(orderId, parkId, FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<OrderPayInfoBean>> getNoPayCouponList(String orderId, String parkId,
                                                                         String couponCode, String busiType) {
        // Returns a single OrderPayInfoBean, the same body type as getWalletPay and getPayInfo;
        // like getWalletPay it takes orderId, parkId, couponCode and busiType in that order.
        return NetworkManager.getApiService().getNoPayCouponList(orderId, parkId, couponCode, busiType,
                FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<OrderPayInfoBean>> getWalletPay(String orderId, String parkId, String couponCode,
                                                                   String busiType) {
        return NetworkManager.getApiService().getWalletPay(orderId, parkId, couponCode, busiType,
                FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<IntegralDetailsBean>>> getIntegralDetailsList() {
        return NetworkManager.getApiService().getIntegralDetailsList(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<IntegralShopTitleBean>>> getIntegralShopTitle() {
        return NetworkManager.getApiService().getIntegralShopTitle(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<IntegralShopBean>>> getIntegralShopList(int titleId) {
        // titleId is a primitive int, so a caller cannot pass null here.
        return NetworkManager.getApiService().getIntegralShopList(titleId, FunUtils.INSTANCE.getToken());
    }

    //获取用户积分
    public Observable<BaseResponse<Integer>> getIntegral() {
        return NetworkManager.getApiService().getIntegral(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<MessageListBean>> getMessageDetail(String messageId) {
        return NetworkManager.getApiService().getMessageDetail(messageId, FunUtils.INSTANCE.getToken());
    }

    //领取优惠券
    public Observable<BaseResponse<BaseBen>> getCouponCard(String couponId) {
        return NetworkManager.getApiService().getCouponCard(couponId, FunUtils.INSTANCE.getToken());
    }

    //获取红包优惠券
    public Observable<BaseResponse<String>> getRabCoupons(String carCode, String carCodeType, String couponId) {
        // Three strings are sent in the order carCode, carCodeType, couponId, then the token.
        return NetworkManager.getApiService().getRabCoupons(carCode, carCodeType, couponId,
                FunUtils.INSTANCE.getToken());
    }

    //关于我们信息
    public Observable<BaseResponse<AboutInfoBean>> getAboutInfo() {
        return NetworkManager.getApiService().getAboutInfo(FunUtils.INSTANCE.getToken());
    }

    //获取用户信息
    public Observable<BaseResponse<UserInfoBean>> getUserInfo() {
        return NetworkManager.getApiService().getUserInfo(FunUtils.INSTANCE.getToken());
    }

    /**
     * 新用户城市上报
     */
    public Observable<BaseResponse<BaseBen>> reportNewRegCity(String city) {
        return NetworkManager.getApiService().reportNewRegCity(city, FunUtils.INSTANCE.getToken());
    }

    /**
     * 获取分享码
     */
    public Observable<BaseResponse<GiftShareBean>> giftShareCode() {
        // The api method called is getUSacCode, so trace the request under that name rather than
        // giftShareCode.
        return NetworkManager.getApiService().getUSacCode(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<BaseBen>> setSearchKeywords(String keywords) {
        // Token first and keywords second, and the api method is setRecords; both the order and
        // the name differ from this method's own.
        return NetworkManager.getApiService().setRecords(FunUtils.INSTANCE.getToken(), keywords);
    }

    public Observable<BaseResponse<QrcodeContentBean>> setQrContent(String carId, HashMap<String, String> parkInfo) {
        // carId comes first, the token sits in the middle, and parkInfo goes last.
        return NetworkManager.getApiService().setQrContent(carId, FunUtils.INSTANCE.getToken(), parkInfo);
    }

    public Observable<BaseResponse<BindQrCodeBean>> bindQrCode(String path, HashMap<String, String> qrInfo) {
        // Same argument layout as setQrContent: path, then token, then qrInfo.
        return NetworkManager.getApiService().bindQrCode(path,FunUtils.INSTANCE.getToken(),qrInfo);
    }

    public Observable<BaseResponse<String>> aboutTel(){
        return NetworkManager.getApiService().aboutTel(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<List<ArticleCategory>>> cityArticleCategory(){
        return NetworkManager.getApiService().cityArticleCategory(FunUtils.INSTANCE.getToken());
    }

    public Observable<BaseResponse<ExchangeCoupon>> exchangeCoupon(String couponCode){
        // Calls exchangeParkCoupon with the token first and the coupon code second.
        return  NetworkManager.getApiService().exchangeParkCoupon(FunUtils.INSTANCE.getToken(),couponCode);
    }

    public Observable<BaseResponse<LinkData>> getLInkData(String carFlag,String carID){
        // From here to the end of the class no token is sent; only the caller's arguments reach
        // the api service.
        return NetworkManager.getApiService().getXiaoJuLink(carFlag,carID);
    }

    public Observable<BaseResponse<List<OneBagRuleBeanItem>>> oneBageRules(String lastId, int pageSize){
        // lastId and pageSize are forwarded unchanged; pageSize is a primitive int, while lastId
        // may arrive as null.
        return NetworkManager.getApiService().oneBagRules(lastId,pageSize);
    }

    public Observable<BaseResponse<List<ParkBagNewBean>>> getNewPkg(HashMap<String,String> params){
        return NetworkManager.getApiService().newPkg(params);
    }

    public Observable<BaseResponse<List<BagPlatesBean>>> getBagPlates(String parkId, String ruleId){
        return NetworkManager.getApiService().bagPlates(parkId,ruleId);
    }

    /**
     * The only method taking HashMap<String, Object>, so non-string values can be sent; the body
     * type is OrderPayInfoBean1, not OrderPayInfoBean.
     */
    public Observable<BaseResponse<OrderPayInfoBean1>> preOrderPay(HashMap<String, Object> map){
        return NetworkManager.getApiService().oneBagOrderPay(map);
    }

    public Observable<BaseResponse<OrderStateBean>> getOneBagPayResult(String orderNo){
        // orderNo is sent alone without the token, unlike checkOrderState, which sends its orderNo
        // together with the token.
        return NetworkManager.getApiService().oneBagPayResult(orderNo);
    }
}
