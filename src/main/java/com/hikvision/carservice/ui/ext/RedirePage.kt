/*
 * Routes the user to screens from two kinds of keys: a numeric tab code in redirectPage and a
 * click-key string, optionally with a push UMessage, in redirectClickPage. Most branches start an
 * activity directly. Some instead, or also, broadcast ACTION_TO_MALL, ACTION_TO_MY or
 * ACTION_TO_SERVICE, or post EventFragmentInfo(1) on EventBus, leaving whoever listens to switch
 * the visible section. Where MainActivity is started first, the signal is delayed by a fixed 300
 * ms timer or 150 ms post, not tied to when the activity is ready. Codes or keys that match no
 * branch do nothing.
 */
package com.hikvision.carservice.ui.ext

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.constants.HttpConstants
import com.hikvision.carservice.ui.EventFragmentInfo
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.home.AddCarActivity
import com.hikvision.carservice.ui.home.ConditionalPayActivity
import com.hikvision.carservice.ui.home.PartPayActivity
import com.hikvision.carservice.ui.map.SearchParkActivity
import com.hikvision.carservice.ui.my.car.MyCarActivity
import com.hikvision.carservice.ui.my.coupon.CouponActivity
import com.hikvision.carservice.ui.my.integral.IntegralActivity
import com.hikvision.carservice.ui.my.monthly_card.MyMonthCardActivity
import com.hikvision.carservice.ui.my.order.OrderManagerActivity
import com.hikvision.carservice.ui.my.setting.MyInfoActivity
import com.hikvision.carservice.ui.my.wallet.WalletActivity
import com.hikvision.carservice.util.FunUtils
import com.hjq.http.EasyUtils
import com.umeng.message.entity.UMessage
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

/**
 * Codes 9 through 14 each map to one screen; any other value is ignored.
 */
fun Context.redirectPage(tab: Int) {
    val context = this
    when (tab) {
        //路边停车
        9 -> context.startActivity(Intent(context, OrderManagerActivity::class.java))
        //商城
        10 ->{
            context.startActivity(Intent(context, MainActivity::class.java))
            // The mall broadcast goes out 300 ms after MainActivity is started, sent from the
            // Timer's own background thread.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    context.sendBroadcast(Intent("ACTION_TO_MALL"))
                }
            }, 300)
        }
        //钱包
        11 -> context.startActivity(Intent(context, WalletActivity::class.java))
        //个人信息页面
        12 -> {
            val intent = Intent(context, MyInfoActivity::class.java)
            val bundle = Bundle()
            // The application's current userInfoBean is handed to MyInfoActivity as a Serializable
            // under the key "userInfo".
            bundle.putSerializable("userInfo", MyApplication.getInstances().userInfoBean)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
        //车牌
        13 -> context.startActivity(Intent(context, AddCarActivity::class.java))
        //车辆列表
        14 ->  context.startActivity(Intent(context, MyCarActivity::class.java))
    }
}


/**
 * clickUrl selects the destination; message is read only for "parkingPay" and h5Url only for
 * "url". A null or unmatched clickUrl, and "myShopingOrder", do nothing. Most branches add
 * NEW_TASK, which lets them start from a non-Activity context such as a push handler. They also
 * add CLEAR_TOP, so an existing instance of the target in the task is brought forward and the
 * activities above it are cleared.
 */
fun Context.redirectClickPage(clickUrl: String?,message: UMessage?,h5Url:String?=""){
    val context = this
    when(clickUrl){
        "myParkingOrder" -> {
            val intent = Intent(context, OrderManagerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        "tabMine" -> {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            // This broadcast is sent immediately after startActivity, with no delay, unlike the
            // mall path in redirectPage and the "service" branch.
            context.sendBroadcast(Intent("ACTION_TO_MY"))
        }

        "myCoupon" -> {
            val intent = Intent(context, CouponActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        "tabStore"->{
            // No activity is started here; only a receiver already registered for ACTION_TO_MALL
            // reacts.
            context.sendBroadcast(Intent("ACTION_TO_MALL"))
        }

        "store"->{
            val shopUrl = FunUtils.getShopUrl()
            // Falls back to HttpConstants.H5_URL_SHOP when the stored shop URL is null or empty.
            val url = if(shopUrl.isNullOrEmpty()) HttpConstants.H5_URL_SHOP else shopUrl
            val intent = Intent(context, ViewDocActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("title", "在线商城")
            intent.putExtra("url", url)
            intent.putExtra("showShare", false)
            context.startActivity(intent)
        }

        "myShopingOrder"->{

        }

        "wallet" -> {
            val intent = Intent(context, WalletActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        //点击空车位跳转
        "packingList" -> {
            // Launched through ActivityUtils without the CLEAR_TOP and NEW_TASK flags used by the
            // neighbouring branches.
            ActivityUtils.startActivity(SearchParkActivity::class.java)
        }
        //点击更多
        "homeMore" -> {
            context.sendBroadcast(Intent("ACTION_TO_SERVICE"))
        }
        //点击付费
        "parkingPay" -> {
            // With a push message, PartPayActivity gets the message's orderId and parkId extras as
            // in_unid and park_id; a key missing from extra yields a null extra. Without a message
            // the order list opens instead.
            if(message != null){
                val intent = Intent(context, PartPayActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("in_unid", message.extra.get("orderId"))
                intent.putExtra("park_id", message.extra.get("parkId"))
                context.startActivity(intent)
            }else{
                val intent = Intent(context, OrderManagerActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        //点击临时付费
        "temporaryPay" -> {
            val intent = Intent(context, ConditionalPayActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        //跳转添加车牌
        "plate" -> {
            val intent = Intent(context, AddCarActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        //跳转我的月卡
        "myBag" -> {
            val intent = Intent(context, MyMonthCardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        //跳转我的积分
        "point" -> {
            val intent = Intent(context, IntegralActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        //跳转网页
        "url" -> {
            // The web page gets an empty title and its address from h5Url.
            val intent = Intent(context, ViewDocActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("title", "")
            intent.putExtra("url",h5Url)
            intent.putExtra("showShare", false)
            context.startActivity(intent)
        }
        "service" -> {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

            // Waits 150 ms after starting MainActivity before posting EventFragmentInfo(1) on the
            // default EventBus.
            EasyUtils.postDelayed({
                EventBus.getDefault().post(EventFragmentInfo(1))
            }, 150)
        }
    }
}

/**
 * 同上，context 作为第一个参数（Fragment 等不是 Context 的地方调用）
 */
@JvmName("redirectClickPageFrom")
fun redirectClickPage(context: Context, clickUrl: String?, message: UMessage? = null, h5Url: String? = "") =
    context.redirectClickPage(clickUrl, message, h5Url)
