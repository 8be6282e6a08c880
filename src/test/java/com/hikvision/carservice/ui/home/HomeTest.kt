/*
 * Covers the home tab, article list, banners, popup advert, QR scanning, the message list and
 * where each message leads, web pages, the redirect keyword router, online services, points and
 * daily sign-in. Each test resets the server data and logs in a seeded user by storing a token.
 * Tests add rows to server tables through row before a screen loads, then read the tables back to
 * check what the app sent, such as click counts, read flags and bound coupons. Screens the app
 * starts are mostly checked through the Intent Robolectric records, without opening them. The tall
 * screen qualifier lets more of each long page be laid out at once, so tap and texts can find its
 * rows.
 */
package com.hikvision.carservice.ui.home

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.common.AdviceWebActivity
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.redirectClickPage
import com.hikvision.carservice.ui.my.car.MyCarActivity
import com.hikvision.carservice.ui.my.coupon.CouponActivity
import com.hikvision.carservice.ui.my.integral.EventTaskItem
import com.hikvision.carservice.ui.my.integral.IntegralActivity
import com.hikvision.carservice.ui.my.monthly_card.MyMonthCardActivity
import com.hikvision.carservice.ui.my.order.OrderManagerActivity
import com.hikvision.carservice.ui.my.wallet.WalletActivity
import com.hikvision.carservice.ui.service.ServiceActivity
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.widget.AppRadioButton
import com.hikvision.carservice.widget.PushDialog
import com.hikvision.carservice.widget.ScanCouponDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import parkserver.ParkServer
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * 首页、消息、网页、跳转关键字、在线服务、积分和签到
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1500dp")
class HomeTest {

    /**
     * Getters, so each use reads the current application and the current server state.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val state get() = ParkServer.state()

    @Before
    fun setUp() {
        AppHost.startServer()
        state.reset()
    }

    @After
    fun tearDown() {
        // Removes the city override the banner test sets, so later tests locate in the default
        // city again.
        System.clearProperty("amap.city")
    }

    /**
     * Logs the phone in on the server and stores the returned token where the app reads it. The
     * default is the main seeded user.
     */
    private fun login(phone: String = "13800000001") = FunUtils.saveToken(state.login(phone))

    /**
     * Parses the JSON and appends it as a new row of the named server table. Cars, orders and
     * messages are added this way before the page fetches them.
     */
    private fun row(table: String, json: String) = state.table(table).add(JsonParser.parseString(json).asJsonObject)

    /**
     * Launches the main screen and pumps 2500 ms so the home fragment's requests, dialogs and
     * timers settle first.
     */
    private fun home(): MainActivity = (AppHost.launch(MainActivity::class.java) as MainActivity).also { AppHost.pump(2500) }

    /** 被启动的页面（只看 Intent，不打开它） */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Each call takes and removes the next recorded start, so calls made one after another check
     * the app's starts in the order they happened.
     */
    private fun assertStarted(cls: Class<*>): Intent = started().also { assertEquals(cls.name, it.component!!.className) }

    /** 像手指一样点写着 text 的那一行：从文字往上找到有点击事件的控件 */
    private fun tap(root: View, text: String) {
        // Fails with the missing text named, instead of a null error, when nothing on screen shows
        // it.
        var v: View = AppHost.viewWithText(root, text) ?: throw AssertionError("屏幕上没有 $text")
        // Text is often a plain child of a clickable row, so the click goes to the nearest
        // ancestor that has a listener.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /**
     * Picks the newest shown dialog of the given class that is still showing, skipping dismissed
     * ones and dialogs of other types.
     */
    private fun shownDialog(cls: Class<out Dialog>): Dialog = ShadowDialog.getShownDialogs().last { cls.isInstance(it) && it.isShowing }

    @Test
    fun homeShowsCityParkedCarArrearsServicesAndArticles() {
        login("13900000001")
        // Car and order rows are tied to this user's server id so the home page finds them.
        val userId = state.user("13900000001").id
        row("cars", """{"id": 901, "userId": "$userId", "plate": "辽B88888", "color": "蓝色"}""")
        // The car entered 90 minutes 5 seconds ago, which reads as 0 days 1 hour 30 minutes. Only
        // the prefix of the elapsed text is checked, so the running seconds do not matter.
        val enter = LocalDateTime.now().minusMinutes(90).minusSeconds(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        // Order 801 is still parked and feeds the parked-car card. Order 802 is unpaid with
        // leftMoney 800, which the arrears line shows as 8.00 yuan.
        row("orders", """{"id": "801", "orderId": "801", "plate": "辽B88888", "state": "停车中", "enterEventId": "e801", "enterTime": "$enter", "parkId": "p1", "parkName": "人民路停车场", "parkingFee": 500}""")
        row("orders", """{"id": "802", "orderId": "802", "plate": "辽B88888", "state": "待缴费", "leftMoney": 800}""")
        val main = home()
        val texts = AppHost.texts(main)
        // The located city is shown on the page and is also saved to the user on the server.
        assertEquals("瓦房店", main.findViewById<TextView>(R.id.tvCity).text.toString())
        assertEquals("瓦房店", state.user("13900000001").city)
        // The plate is displayed with a separator dot after its first two characters.
        assertTrue(texts.contains("辽B·88888"))
        assertTrue(texts.contains("人民路停车场"))
        assertTrue(texts.any { it.startsWith("已停 00天 01时 30分") })
        assertTrue(texts.containsAll(listOf("停车缴费", "我的钱包", "停车订单", "城区新增路内停车泊位")))
        // With a car bound, the prompt to bind one stays hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.groupCar).visibility)

        // The parked-car card opens partial payment with the parked order 801 as its bean.
        main.findViewById<View>(R.id.clPrice).performClick()
        assertEquals("801", (assertStarted(PartPayActivity::class.java).getSerializableExtra("bean") as com.hikvision.carservice.ben.HomePartOrderBean).orderId)
        tap(main.window.decorView, "辽B88888, 有 1 笔欠费，共 8.00 元，请尽快处理")
        // The arrears line opens the order manager on index 1 rather than the default 0.
        assertEquals(1, assertStarted(OrderManagerActivity::class.java).getIntExtra("index", 0))
        tap(main.window.decorView, "我的钱包")
        assertStarted(WalletActivity::class.java)
        tap(main.window.decorView, "城区新增路内停车泊位")
        val article = assertStarted(ViewDocActivity::class.java)
        assertEquals("资讯详情", article.getStringExtra("title"))
        assertEquals("https://www.parking.example/h5/article/1", article.getStringExtra("url"))
        main.findViewById<View>(R.id.tvMoreArticle).performClick()
        assertStarted(ArticalListActivity::class.java)
        main.findViewById<View>(R.id.carCertificationLayout).performClick()
        assertStarted(MyCarActivity::class.java)
        main.findViewById<View>(R.id.tvPay).performClick()
        assertStarted(ConditionalPayActivity::class.java)
        main.findViewById<View>(R.id.tvMonth).performClick()
        assertStarted(OrderManagerActivity::class.java)
        main.findViewById<View>(R.id.tvCharge).performClick()
        // The charge shortcut opens a web page titled for traffic violation lookup.
        assertEquals("违章查询", assertStarted(ViewDocActivity::class.java).getStringExtra("title"))
    }

    @Test
    fun articleListShowsTheArticlesAndOpensOne() {
        login()
        val page = AppHost.launch(ArticalListActivity::class.java)
        AppHost.pump(1500)
        // All three seeded articles are listed, and tapping the third opens its own detail url.
        assertTrue(AppHost.texts(page).containsAll(listOf("城区新增路内停车泊位", "停车缴费操作指南", "月卡办理说明")))
        tap(page.window.decorView, "月卡办理说明")
        assertEquals("https://www.parking.example/h5/article/3", assertStarted(ViewDocActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun withoutCarsHomeAsksToBindOne() {
        // This seeded user has no cars, so the bind prompt shows and leads to adding a car.
        login("13900000002")
        val main = home()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.groupCar).visibility)
        main.findViewById<View>(R.id.tvBindCar).performClick()
        assertStarted(AddCarActivity::class.java)
    }

    @Test
    fun bannerOpensItsPageOrScreenAndCountsTheClick() {
        // 定位在没有专属轮播图的城市：只有一张不限城市的
        System.setProperty("amap.city", "大连市")
        login()
        val main = home()
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        // The pager's first child is the only banner left. Its click opens its web page, and after
        // a pump the server's clickNum for it is 1.
        pager.getChildAt(0).performClick()
        assertEquals("https://www.parking.example/h5/activity/1", assertStarted(ViewDocActivity::class.java).getStringExtra("url"))
        AppHost.pump(1000)
        val banner = state.table("banners").first { it.get("id").asString == "1" }
        assertEquals(1, banner.get("clickNum").asInt)

        // 不是网页的轮播图按关键字跳转
        banner.addProperty("disType", 1)
        // myCoupon is a router keyword, so this banner now opens the coupon screen instead of a
        // web page.
        banner.addProperty("clickUrl", "myCoupon")
        // Refreshing reloads the banners from the server so the edited row is used.
        main.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        AppHost.pump(1500)
        pager.getChildAt(0).performClick()
        assertStarted(CouponActivity::class.java)
        AppHost.pump(1000)
        // Clicks are counted whatever the target, so the second click brings the count to 2.
        assertEquals(2, banner.get("clickNum").asInt)
    }

    @Test
    fun popupAdvertOpensTheActivityPage() {
        // An empty city lets the first popup apply anywhere, so the home shows it as a PushDialog.
        state.table("popups")[0].addProperty("city", "")
        login()
        home()
        val dialog = shownDialog(PushDialog::class.java)
        dialog.findViewById<View>(R.id.ivBg).performClick()
        val page = assertStarted(ViewDocActivity::class.java)
        assertEquals("活动", page.getStringExtra("title"))
        assertEquals("https://www.parking.example/h5/activity/3", page.getStringExtra("url"))
        // Tapping the image both opens the page and dismisses the dialog, and the click is counted
        // on the server.
        assertFalse(dialog.isShowing)
        AppHost.pump(1000)
        assertEquals(1, state.table("popups")[0].get("clickNum").asInt)
    }

    /** 扫一扫：相机返回扫到的内容 */
    private fun scan(main: MainActivity, contents: String) {
        // The add button starts a ZXing scan for a result. The test answers that request with
        // RESULT_OK and the given SCAN_RESULT, then pumps so any request the result triggers
        // finishes.
        main.findViewById<View>(R.id.ivAdd).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.google.zxing.client.android.SCAN", request.intent.action)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", contents))
        AppHost.pump(1500)
    }

    @Test
    fun scanningACouponCodeBindsTheCoupon() {
        // Camera permission is granted up front so the button starts scanning instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        login()
        val main = home()
        // In the scanned JSON, type 1 carries a coupon binding link with a couponId and type 2
        // carries a web page.
        val code = """{"type": 1, "content": "http://www.cityhub.example:8018/ugc/coupon/qrBind?couponId=21"}"""
        scan(main, code)
        var dialog = shownDialog(ScanCouponDialog::class.java)
        assertTrue(AppHost.texts(dialog.window!!.decorView).contains("恭喜获得新人停车券一张"))
        // The first scan binds coupon 21 to the user exactly once on the server, and the dialog's
        // button leads to the coupon list.
        assertEquals(1, state.rows("coupons", state.user("13800000001")).count { it.get("couponId").asString == "21" })
        tap(dialog.window!!.decorView, "去看看")
        assertStarted(CouponActivity::class.java)

        // 同一张券再扫一次领不到
        scan(main, code)
        dialog = shownDialog(ScanCouponDialog::class.java)
        assertTrue(AppHost.texts(dialog.window!!.decorView).contains("您已领取过该优惠券"))
        dialog.dismiss()

        // 网页二维码：换上 token 打开
        scan(main, """{"type": 2, "content": "https://www.parking.example/h5/act?t={token}"}""")
        // The {token} placeholder is replaced with the stored token for this host.
        assertEquals("https://www.parking.example/h5/act?t=" + FunUtils.getToken(), assertStarted(ViewDocActivity::class.java).getStringExtra("url"))
        // 别家的网页不带 token；没有参数的领券地址也不闪退
        scan(main, """{"type": 2, "content": "https://www.cityhub.example/h5/act?t={token}"}""")
        assertEquals("https://www.cityhub.example/h5/act?t={token}", assertStarted(ViewDocActivity::class.java).getStringExtra("url"))
        scan(main, """{"type": 1, "content": "http://www.cityhub.example:8018/ugc/coupon/qrBind"}""")
        // Only the dialog being shown is checked here, not its message.
        assertTrue(shownDialog(ScanCouponDialog::class.java).isShowing)
    }

    @Test
    fun arrearsLineKeepsTurningWhenTheBannerTurns() {
        login()
        row("cars", """{"id": 902, "userId": "1", "plate": "辽B67890"}""")
        val main = home()
        // Reads HomeFragment's private handler by reflection. A message with what 2 must be
        // pending both before and after the banner page changes.
        val handler = HomeFragment::class.java.getDeclaredField("mHandler").apply { isAccessible = true }
            .get(main.supportFragmentManager.fragments.first { it is HomeFragment }) as Handler
        assertTrue(handler.hasMessages(2))
        main.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1, false)
        assertTrue(handler.hasMessages(2))
    }

    /**
     * Reads AppRadioButton's private number field, the count drawn on the message tab.
     */
    private fun unreadDot(main: MainActivity): Int =
        AppRadioButton::class.java.getDeclaredField("number").apply { isAccessible = true }
            .getInt(main.findViewById<AppRadioButton>(R.id.rb_message))

    @Test
    fun messagesTabListsByDayAndReadsThem() {
        login()
        val main = home()
        main.findViewById<RadioButton>(R.id.rb_message).performClick()
        AppHost.pump(1500)
        // The seeded messages hold one unread message for this user.
        assertEquals(1, unreadDot(main))
        val messages = main.supportFragmentManager.fragments.first { it is MessageFragment }.requireView()
        val list = AppHost.texts(messages.findViewById<View>(R.id.recyclerview))
        // The filter drops dates and other text, leaving the three titles in the order the list
        // shows them.
        assertEquals(listOf("停车缴费成功", "积分到账", "欢迎使用"), list.filter { it in setOf("停车缴费成功", "积分到账", "欢迎使用") })
        // 同一天的消息只有第一条带日期
        assertEquals(1, list.count { it == "03月02日" })
        assertEquals(1, list.count { it == "03月01日" })

        // Tapping a message opens its target screen and marks it read on the server.
        tap(messages.findViewById(R.id.recyclerview), "停车缴费成功")
        assertStarted(OrderManagerActivity::class.java)
        AppHost.pump(1000)
        assertEquals(1, state.table("messages").first { it.get("id").asString == "1" }.get("read").asInt)

        // The second message is made unread again so that all-read has something to change.
        // Afterwards every row is read and the tab count is 0.
        state.table("messages")[1].addProperty("read", 0)
        messages.findViewById<View>(R.id.allReadTv).performClick()
        AppHost.pump(1000)
        assertTrue(state.table("messages").all { it.get("read").asInt == 1 })
        assertEquals(0, unreadDot(main))
    }

    /**
     * Calls SmartRefreshLayout's private startLoad to trigger load-more as if the list had been
     * pulled up.
     */
    private fun loadMore(root: View) = SmartRefreshLayout::class.java.getDeclaredMethod("startLoad").apply { isAccessible = true }
        .invoke(root.findViewById(R.id.smartRefreshLayout))

    @Test
    fun reloadingMessagesAfterLoadMoreListsNoneTwice() {
        login()
        // Ten copies of the second message, with ids 10 to 19, bring the total to 13, so load-more
        // has a further page to fetch.
        repeat(10) { state.table("messages").add(state.table("messages")[1].deepCopy().apply { addProperty("id", "${10 + it}") }) }
        val page = Robolectric.buildActivity(MessageActivity::class.java).setup()
        AppHost.pump(1500)
        val list = page.get().findViewById<RecyclerView>(R.id.recyclerview)
        loadMore(page.get().window.decorView)
        AppHost.pump(1500)
        // After load-more all 13 messages are listed.
        assertEquals(13, list.adapter!!.itemCount)
        // Pause and resume reload the list. The reload must replace rows, not append them, so the
        // count never goes above 13.
        page.pause().resume()
        AppHost.pump(1500)
        assertTrue(list.adapter!!.itemCount <= 13)

        // The same check for the message tab inside MainActivity, including after all-read and a
        // second load-more.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<RadioButton>(R.id.rb_message).performClick()
        AppHost.pump(1500)
        val messages = main.get().supportFragmentManager.fragments.first { it is MessageFragment }.requireView()
        val tab = messages.findViewById<RecyclerView>(R.id.recyclerview)
        loadMore(messages)
        AppHost.pump(1500)
        messages.findViewById<View>(R.id.allReadTv).performClick()
        AppHost.pump(1500)
        assertTrue(tab.adapter!!.itemCount <= 13)
        loadMore(messages)
        AppHost.pump(1500)
        main.pause().resume()
        AppHost.pump(1500)
        assertTrue(tab.adapter!!.itemCount <= 13)
    }

    @Test
    fun messageOpensTheScreenOfItsType() {
        login()
        // afterOpen names the target. parkingPay opens partial payment with inUnid and parkId as
        // extras. tabMine finishes the page and broadcasts ACTION_TO_MY.
        row("messages", """{"id": "4", "userId": "1", "title": "待缴费", "text": "请缴费", "createTime": "2024-02-01 08:00:00", "read": 0, "skipType": "Activity", "afterOpen": "parkingPay", "inUnid": "801", "parkId": "p1"}""")
        row("messages", """{"id": "5", "userId": "1", "title": "个人中心", "text": "看看我的", "createTime": "2024-01-01 08:00:00", "read": 0, "skipType": "Activity", "afterOpen": "tabMine", "inUnid": "", "parkId": ""}""")
        val page = AppHost.launch(MessageActivity::class.java)
        AppHost.pump(1500)
        val root = page.window.decorView
        tap(root, "积分到账")
        assertStarted(IntegralActivity::class.java)
        tap(root, "欢迎使用")
        assertEquals("https://www.parking.example/h5/welcome", assertStarted(ViewDocActivity::class.java).getStringExtra("url"))
        tap(root, "待缴费")
        val pay = assertStarted(PartPayActivity::class.java)
        assertEquals("801", pay.getStringExtra("in_unid"))
        assertEquals("p1", pay.getStringExtra("park_id"))
        tap(root, "个人中心")
        assertTrue(page.isFinishing)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "ACTION_TO_MY" })
    }

    private fun webView(page: Activity): WebView {
        // Depth-first search for the first WebView under a view, since the webView id may belong
        // to a container.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(page.findViewById(R.id.webView))!!
    }

    @Test
    fun webPagesShowTitleUrlAndShareFlag() {
        val doc = AppHost.launch(Intent(app, ViewDocActivity::class.java)
            .putExtra("title", "资讯详情").putExtra("url", "https://www.parking.example/h5/article/1").putExtra("showShare", false))
        assertEquals("资讯详情", doc.findViewById<TextView>(R.id.title_tv).text.toString())
        assertEquals(View.GONE, doc.findViewById<View>(R.id.share_tv).visibility)
        assertEquals("https://www.parking.example/h5/article/1", shadowOf(webView(doc)).lastLoadedUrl)
        val shared = AppHost.launch(Intent(app, ViewDocActivity::class.java).putExtra("title", "活动").putExtra("url", "https://www.parking.example/h5/activity/1"))
        assertEquals(View.VISIBLE, shared.findViewById<View>(R.id.share_tv).visibility)
        doc.findViewById<View>(R.id.back_iv).performClick()
        assertTrue(doc.isFinishing)

        val advice = AppHost.launch(Intent(app, AdviceWebActivity::class.java).putExtra("url", "https://www.parking.example/h5/activity/2"))
        assertEquals("https://www.parking.example/h5/activity/2", shadowOf(webView(advice)).lastLoadedUrl)
        advice.findViewById<View>(R.id.deleteView).performClick()
        // The advice page's close button opens the main screen and finishes itself.
        assertStarted(MainActivity::class.java)
        assertTrue(advice.isFinishing)
    }

    @Test
    fun eachRouterKeywordReachesItsScreen() {
        login()
        val main = AppHost.launch(MainActivity::class.java)
        // Maps each keyword to the screen it should start. tabMine and service both start
        // MainActivity.
        val screens = mapOf(
            "myParkingOrder" to OrderManagerActivity::class.java, "tabMine" to MainActivity::class.java,
            "myCoupon" to CouponActivity::class.java, "store" to ViewDocActivity::class.java, "wallet" to WalletActivity::class.java,
            "parkingPay" to OrderManagerActivity::class.java,
            "temporaryPay" to ConditionalPayActivity::class.java, "plate" to AddCarActivity::class.java,
            "myBag" to MyMonthCardActivity::class.java, "point" to IntegralActivity::class.java,
            "url" to ViewDocActivity::class.java, "service" to MainActivity::class.java
        )
        AppHost.pump(1000)
        // Drains the starts left over from launch so each check below reads only the start its own
        // keyword caused.
        while (shadowOf(app).nextStartedActivity != null) Unit
        for ((keyword, screen) in screens) {
            main.redirectClickPage(keyword, null, "https://www.parking.example/h5/x")
            // The keyword is used as the assert message, so a failure names the keyword that went
            // wrong.
            assertEquals(keyword, screen.name, shadowOf(app).nextStartedActivity?.component?.className)
        }
        main.redirectClickPage("homeMore", null)
        // service 还切到优选好物：计时器到点后交给主线程去切
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // A real sleep lets the timer fire on its own thread. The tab stays unchecked until the
        // main looper runs what the timer posted.
        Thread.sleep(1000)
        assertFalse(main.findViewById<RadioButton>(R.id.rb_good_choose).isChecked)
        AppHost.pump(300)
        assertTrue(main.findViewById<RadioButton>(R.id.rb_good_choose).isChecked)
        // Any later recorded start must include ServiceActivity.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component!!.className == ServiceActivity::class.java.name })
    }

    @Test
    fun servicesListAndGrabbingACouponMakesItMine() {
        login()
        val page = AppHost.launch(ServiceActivity::class.java)
        AppHost.pump(1500)
        val root = page.window.decorView
        assertTrue(AppHost.texts(root).containsAll(listOf("停车缴费", "停车订单", "新人停车券", "周末停车券")))
        tap(root, "我的钱包")
        assertStarted(WalletActivity::class.java)
        (AppHost.viewWithText(root, "立即领取") as TextView).performClick()
        AppHost.pump(1500)
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        assertTrue(state.rows("coupons", state.user("13800000001")).any { it.get("couponId").asString == "21" })
        assertTrue(AppHost.texts(root).contains("已领取"))
    }

    @Test
    fun grabbingWithoutACarIsRefused() {
        // This seeded user has no car, so the server refuses the grab and adds no coupon row.
        login("13900000003")
        val page = AppHost.launch(ServiceActivity::class.java)
        AppHost.pump(1500)
        (AppHost.viewWithText(page.window.decorView, "立即领取") as TextView).performClick()
        AppHost.pump(1500)
        assertEquals("请先绑定车辆", ShadowToast.getTextOfLatestToast())
        assertTrue(state.rows("coupons", state.user("13900000003")).isEmpty())
    }

    @Test
    fun pointsShowTotalAndDetailsAndRefreshAfterATask() {
        login()
        val page = AppHost.launch(IntegralActivity::class.java)
        AppHost.pump(1500)
        // The seeded total is 120, and the details are grouped under month headers.
        assertEquals("120", page.findViewById<TextView>(R.id.tv_integral).text.toString())
        assertTrue(AppHost.texts(page).containsAll(listOf("2024-03", "绑定车辆", "+10", "2024-02", "每日签到")))
        // Changing the points on the server and posting EventTaskItem makes the open page fetch
        // the total again.
        state.user("13800000001").point = 130
        EventBus.getDefault().post(EventTaskItem(""))
        AppHost.pump(1500)
        assertEquals("130", page.findViewById<TextView>(R.id.tv_integral).text.toString())
    }

    @Test
    fun dailySignInMarksTodayAndShowsThePoints() {
        // Five days already read as signed, and today's slot is labelled as today.
        val page = AppHost.launch(SignActivity::class.java)
        assertEquals(5, AppHost.texts(page).count { it == "已签到" })
        assertTrue(AppHost.texts(page).contains("今天"))
        page.findViewById<View>(R.id.openBag).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(AppHost.texts(dialog.window!!.decorView).contains("恭喜获得"))
        // The first press on the dialog button reveals the points (+18). The second press closes
        // it, and the page button then reads as signed today.
        dialog.findViewById<View>(R.id.btn).performClick()
        assertTrue(AppHost.texts(dialog.window!!.decorView).containsAll(listOf("恭喜获得积分", "+18")))
        dialog.findViewById<View>(R.id.btn).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("今日已签到", page.findViewById<TextView>(R.id.openBag).text.toString())
        page.findViewById<View>(R.id.rulesBtn).performClick()
        dialog = ShadowDialog.getLatestDialog()
        assertTrue(AppHost.texts(dialog.window!!.decorView).contains("活动规则"))
    }
}
