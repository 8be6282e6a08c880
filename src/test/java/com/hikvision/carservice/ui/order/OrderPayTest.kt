/*
 * Robolectric tests for the parking-payment screens, run against an in-process ParkServer whose
 * tables and wallets each test checks after clicking through the real activities and pages. setUp
 * starts the server, resets its state and stores a login token before any page opens, and tearDown
 * unregisters every EventBus subscriber. Most tests follow one path: open a page with
 * AppHost.launch or openPartPay, click views, pick a pay way in the page's private popupWindow,
 * call AppHost.pump, then assert on toasts, texts and server rows. Wallet values are in
 * hundredths, so 5000 shows as "50.00".
 */
package com.hikvision.carservice.ui.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.R
import com.hikvision.carservice.ben.HomePartOrderBean
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.home.AppealResultActivity
import com.hikvision.carservice.ui.home.ConditionalPayActivity
import com.hikvision.carservice.ui.home.ConditionalPayOrderListActivity
import com.hikvision.carservice.ui.home.OrderAppealActivity
import com.hikvision.carservice.ui.home.PartPayActivity
import com.hikvision.carservice.ui.home.PayResultActivity
import com.hikvision.carservice.ui.my.order.OrderDetailActivity
import com.hikvision.carservice.ui.my.order.OrderDetailActivity1
import com.hikvision.carservice.ui.my.order.OrderItemFragment
import com.hikvision.carservice.ui.my.order.OrderManagerActivity
import com.hikvision.carservice.ui.my.receipt.ReceiptListActivity
import com.hikvision.carservice.ui.my.wallet.AccountDetailActivity
import com.hikvision.carservice.ui.my.wallet.ChargeResultlActivity
import com.hikvision.carservice.ui.my.wallet.WalletActivity
import com.hikvision.park.wafangdian.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import com.hjq.http.EasyConfig
import com.willy.ratingbar.BaseRatingBar
import com.hikvision.carservice.util.FunUtils
import com.parkingwang.keyboard.view.InputView
import com.parkingwang.keyboard.view.KeyboardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import parkserver.ParkServer
import java.util.Locale

/**
 * 停车缴费：按车牌查单、多笔合并缴、单笔缴（券、钱包、零元、第三方）、申诉、我的订单、钱包
 */
@RunWith(RobolectricTestRunner::class)
class OrderPayTest {

    /**
     * A getter, not a stored value, so every use reads the current ParkServer state, which setUp
     * resets before each test.
     */
    private val state get() = ParkServer.state()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Order matters: the server must be up before reset, and the token from login must be
        // saved before any page reads it.
        AppHost.startServer()
        state.reset()
        FunUtils.saveIsAgree(true)
        FunUtils.saveToken(state.login("13800000001"))
    }

    /** EventBus 是静态的：前一个测试留下的页面不再收事件 */
    @After
    fun tearDown() {
        val bus = EventBus.getDefault()
        // Reads the private typesBySubscriber map by reflection; the keys are copied with toList
        // first because unregister changes that same map while the loop runs.
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
        subscribers.keys.toList().forEach { bus.unregister(it) }
    }

    /**
     * Uses first, so an unknown orderId throws instead of returning null.
     */
    private fun order(orderId: String) = state.table("orders").first { it.get("orderId").asString == orderId }

    private fun orderState(orderId: String) = order(orderId).get("state").asString

    private fun wallet() = state.user("13800000001").wallet

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** 用车牌键盘输入：先删光再逐个按键 */
    private fun typePlate(a: Activity, plate: String) {
        a.findViewById<InputView>(R.id.inputView).performClick()
        val keyboard = find(a.window.decorView, KeyboardView::class.java)!!
        // Eight delete presses clear any earlier plate of up to eight characters, so a second call
        // in the same test replaces the plate instead of appending to it.
        repeat(8) { AppHost.viewWithText(keyboard, "删除")!!.performClick() }
        // Each character is matched to a key by its label; the !! fails the test at once if the
        // keyboard has no such key.
        plate.forEach { AppHost.viewWithText(keyboard, it.toString())!!.performClick() }
    }

    /**
     * Depth-first, pre-order search that returns the first view of the class, or null when the
     * whole tree has none.
     */
    private fun <T : View> find(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    /** 页面的付款方式弹窗（字段 popupWindow） */
    private fun payPopup(owner: Any): View =
        (owner.javaClass.getDeclaredField("popupWindow").apply { isAccessible = true }.get(owner) as PopupWindow).contentView

    /**
     * Covers all three lookup outcomes: a plate with no bill gives a toast, a plate with one bill
     * opens PartPayActivity for that order, and a plate with several bills opens the order list
     * for that plate.
     */
    @Test
    fun plateWithNoneOneOrSeveralBills() {
        val a = AppHost.launch(ConditionalPayActivity::class.java)
        AppHost.pump(1500)
        // Only the logged-in user's seeded history rows are listed when the page opens.
        assertEquals(2, a.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ivAd).visibility)
        assertTrue(AppHost.texts(a).contains("辽B67890"))

        typePlate(a, "辽B00000")
        a.findViewById<TextView>(R.id.tvCommit).performClick()
        AppHost.pump(1000)
        assertEquals("未查询到订单", toast())

        typePlate(a, "辽B67890")
        a.findViewById<TextView>(R.id.tvCommit).performClick()
        AppHost.pump(1000)
        assertEquals("P1003", (AppHost.next() as PartPayActivity).orderBean!!.orderId)

        typePlate(a, "辽B12345")
        a.findViewById<TextView>(R.id.tvCommit).performClick()
        AppHost.pump(1000)
        assertEquals("辽B12345", (AppHost.next() as ConditionalPayOrderListActivity).intent.getStringExtra("plate"))
        // 辽B67890 was already in the history and is typed again second, yet it still appears once
        // and stays first; the two new plates are added in the order they were queried.
        assertEquals(listOf("辽B67890", "辽B00000", "辽B12345"), state.table("plateHistory").map { it.get("plate").asString })
    }

    @Test
    fun advertShowsWhenNothingIsUnpaid() {
        // Logs in as a second user who has nothing unpaid, replacing the token saved in setUp.
        FunUtils.saveToken(state.login("13800000002"))
        val a = AppHost.launch(ConditionalPayActivity::class.java)
        AppHost.pump(1500)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivAd).visibility)
    }

    /**
     * Selects every bill of 辽B12345, checks the 12.00 total, and leaves the pay-way popup open for
     * the caller.
     */
    private fun openPlateList(): ConditionalPayOrderListActivity {
        val a = AppHost.launch(Intent(app, ConditionalPayOrderListActivity::class.java)
            .putExtra("plate", "辽B12345")) as ConditionalPayOrderListActivity
        AppHost.pump(1500)
        a.findViewById<View>(R.id.selectTempAllBtn).performClick()
        assertEquals("12.00", a.findViewById<TextView>(R.id.allTempNumValueTv).text.toString())
        a.findViewById<View>(R.id.tvTemPay).performClick()
        return a
    }

    @Test
    fun severalBillsPaidTogetherByWallet() {
        val a = openPlateList()
        // The pay way must be chosen before tvPay; both clicks go to the same popup content view.
        payPopup(a).findViewById<View>(R.id.tvWalletPay).performClick()
        payPopup(a).findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(2000)
        assertEquals("已缴费", orderState("P1001"))
        assertEquals("已缴费", orderState("P1002"))
        // The 12.00 total is 1200 in hundredths, so 5000 − 1200 = 3800 is left.
        assertEquals(5000 - 1200, wallet())
        assertTrue(AppHost.texts(a).contains("暂无订单"))
        assertEquals("0.00", a.findViewById<TextView>(R.id.allTempNumValueTv).text.toString())
        assertFalse(a.findViewById<View>(R.id.tvTemPay).isEnabled)
    }

    @Test
    fun severalBillsWalletTooLowOrAlipayFailsLeaveThemUnpaid() {
        // 1000 is below the 1200 needed, so the wallet path is refused and nothing is charged.
        state.user("13800000001").wallet = 1000
        val a = openPlateList()
        payPopup(a).findViewById<View>(R.id.tvWalletPay).performClick()
        payPopup(a).findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(500)
        assertEquals("钱包余额不足以抵扣当前费用,请选择其他付款方式", toast())

        // The popup is opened again because the refused wallet attempt closed it or left it in a
        // changed state; this time the attempt goes through Alipay.
        a.findViewById<View>(R.id.tvTemPay).performClick()
        payPopup(a).findViewById<View>(R.id.tvAliPay).performClick()
        payPopup(a).findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(3000)
        assertEquals("支付失败...", toast())
        assertEquals("待缴费", orderState("P1001"))
        assertEquals(1000, wallet())
        // Only the Alipay attempt wrote a bill row, so exactly one exists, and it stays unpaid
        // after the failure.
        assertEquals(false, state.table("bills").single().get("paid").asBoolean)
    }

    /**
     * PartPayActivity takes the order through the in_unid extra and the park through park_id.
     */
    private fun openPartPay(orderId: String, parkId: String): PartPayActivity {
        val a = AppHost.launch(Intent(app, PartPayActivity::class.java).putExtra("in_unid", orderId).putExtra("park_id", parkId))
        AppHost.pump(1500)
        return a as PartPayActivity
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** 在付款方式弹窗里选一种 */
    private fun choosePayWay(a: PartPayActivity, way: Int) {
        // const_select opens the pay-way popup, so it must be clicked before a way can be chosen
        // in it.
        a.findViewById<View>(R.id.const_select).performClick()
        payPopup(a).findViewById<View>(way).performClick()
    }

    @Test
    fun oneBillPaidByWalletWithCouponThenRated() {
        // The 5元 coupon brings the 8.00 bill down to 3.00, which is 300; a balance of 299 falls
        // one short.
        state.user("13800000001").wallet = 299
        val a = openPartPay("P1001", "101")
        assertEquals("停车券5元", text(a, R.id.tvCard))
        assertTrue(text(a, R.id.tvMoney).endsWith("3.00"))
        choosePayWay(a, R.id.tvWalletPay)
        a.findViewById<View>(R.id.tvPay).performClick()
        assertEquals("钱包余额不足以抵扣当前费用,请选择其他付款方式", toast())

        // With exactly 300, a fresh page pays in full and leaves the wallet at 300 − 300 = 0.
        state.user("13800000001").wallet = 300
        val b = openPartPay("P1001", "101")
        choosePayWay(b, R.id.tvWalletPay)
        b.findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(1500)
        assertEquals("已缴费", orderState("P1001"))
        assertEquals(0, wallet())
        // The coupon used for the payment is marked used on the server.
        assertTrue(state.table("orderCoupons").first { it.get("couponCode").asString == "C2001" }.get("used").asBoolean)
        val result = AppHost.next() as PayResultActivity
        // The star rating set on the result page is stored on the order as starRating 4.
        result.findViewById<BaseRatingBar>(R.id.rationBar).rating = 4f
        result.findViewById<EditText>(R.id.etDes).setText("停车方便")
        result.findViewById<View>(R.id.tvCommit).performClick()
        AppHost.pump(1000)
        assertEquals("提交成功", toast())
        assertEquals(4, order("P1001").get("starRating").asInt)
    }

    @Test
    fun choosingNoCouponRaisesTheAmount() {
        // Adds a copy of the first coupon under code C2003, so the chooser lists two rows and only
        // the order's own coupon starts selected.
        state.table("orderCoupons").add(state.table("orderCoupons")[0].deepCopy().apply { addProperty("couponCode", "C2003") })
        val a = openPartPay("P1001", "101")
        a.findViewById<View>(R.id.couponsLayout).performClick()
        // The chooser started by the click is taken from the shadow and launched by hand.
        val request = shadowOf(app).nextStartedActivity
        val choose = AppHost.launch(request)
        AppHost.pump(1500)
        val list = choose.findViewById<RecyclerView>(R.id.recyclerview)
        // 只有订单带来的那张券是选中的
        assertEquals(listOf(true, false), (0..1).map { list.getChildAt(it).findViewById<View>(R.id.ivSelect).isSelected })
        // Tapping the already selected coupon clears it, so confirming returns no coupon.
        list.getChildAt(0).performClick()
        choose.findViewById<View>(R.id.btn_sure).performClick()
        // The chooser's result is delivered to the pay page by hand through receiveResult.
        shadowOf(a).receiveResult(request, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        AppHost.pump(1500)
        assertEquals("不使用优惠券", text(a, R.id.tvCard))
        // Without the 5元 coupon the full 8.00 is due instead of 3.00.
        assertTrue(text(a, R.id.tvMoney).endsWith("8.00"))
    }

    @Test
    fun zeroAmountBillIsPaidWithoutMoney() {
        // P1002 comes to 0.00, so tvPay is pressed without choosing a pay way, and the wallet
        // stays at 5000.
        val a = openPartPay("P1002", "102")
        assertTrue(text(a, R.id.tvMoney).endsWith("0.00"))
        a.findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(1500)
        assertEquals("已缴费", orderState("P1002"))
        assertEquals(5000, wallet())
        assertTrue(AppHost.next() is PayResultActivity)
    }

    @Test
    fun weChatResultReachesTheWaitingBillAndLeavesItUnpaid() {
        // Choosing WeChat creates one server bill, which stays unpaid because no money moves.
        val a = openPartPay("P1001", "101")
        choosePayWay(a, R.id.tvWxPay)
        a.findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(1000)
        assertFalse(state.table("bills").single().get("paid").asBoolean)
        // 微信回调页：不是微信发来的意图直接关闭；支付结果转成广播
        val entry = AppHost.launch(WXPayEntryActivity::class.java) as WXPayEntryActivity
        assertTrue(entry.isFinishing)
        // errCode 0 reaches the waiting page, but the order stays 待缴费 because the server bill is
        // still unpaid, and the pay page stays open.
        entry.onResp(PayResp().apply { errCode = 0 })
        AppHost.pump(1500)
        assertEquals("待缴费", orderState("P1001"))
        assertFalse(a.isFinishing)
        // 失败的结果让缴费页重新取订单
        state.table("orderCoupons").forEach { it.addProperty("used", true) }
        entry.onResp(PayResp().apply { errCode = -2 })
        AppHost.pump(1500)
        assertEquals("无可用优惠券", text(a, R.id.tvCard))
    }

    @Test
    fun appealThenSeeItsResultAndCallSupport() {
        val pay = openPartPay("P1001", "101")
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.tv_appeal).visibility)
        pay.findViewById<View>(R.id.tv_appeal).performClick()
        AppHost.pump(1000)
        val a = AppHost.next() as OrderAppealActivity
        a.findViewById<View>(R.id.tvChooseType).performClick()
        // The appeal-type popup is the activity's private typeWindow field, read by reflection.
        val types = (a.javaClass.getDeclaredField("typeWindow").apply { isAccessible = true }.get(a) as PopupWindow).contentView
        AppHost.viewWithText(types, "重复收费")!!.performClick()
        a.findViewById<EditText>(R.id.etContent).setText("同一次停车收了两次")
        a.findViewById<View>(R.id.tvCommit).performClick()
        AppHost.pump(1500)
        val appeal = state.table("appeals").single()
        assertEquals(5, appeal.get("appealType").asInt)
        // The appeal is filed against the order's unique id U1001, not its orderId P1001.
        assertEquals("U1001", appeal.get("billId").asString)
        val result = AppHost.next() as AppealResultActivity
        assertTrue(a.isFinishing)
        assertEquals("重复收费", text(result, R.id.tv1_t2))
        assertEquals("申诉受理中", text(result, R.id.title2))
        // CALL_PHONE is granted first so the call path starts the dial intent instead of asking
        // for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        result.findViewById<View>(R.id.appeal_call).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_exchange).performClick()
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // The dialed URI is compared exactly, including the space after "tel:".
        assertEquals("tel: 0411-85612345", call.data.toString())
    }

    @Test
    fun myOrdersTabsBatchPayAndDetail() {
        // The index extra 1 selects the second ViewPager page; the tabs are then keyed by each
        // fragment's OrderItem argument.
        val a = AppHost.launch(Intent(app, OrderManagerActivity::class.java).putExtra("index", 1))
        AppHost.pump(2000)
        assertEquals(1, a.findViewById<ViewPager>(R.id.viewpager).currentItem)
        val tabs = (a as OrderManagerActivity).supportFragmentManager.fragments.filterIsInstance<OrderItemFragment>()
            .associateBy { it.requireArguments().getInt("OrderItem") }
        val unpaid = tabs.getValue(2).requireView()
        assertEquals(2, unpaid.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        unpaid.findViewById<View>(R.id.selectAllLayout).performClick()
        assertEquals("12.00", unpaid.findViewById<TextView>(R.id.allNumValueTv).text.toString())
        unpaid.findViewById<View>(R.id.tvPay).performClick()
        // The popup belongs to the fragment, so payPopup reads the fragment's own popupWindow
        // field.
        payPopup(tabs.getValue(2)).findViewById<View>(R.id.tvWxPay).performClick()
        payPopup(tabs.getValue(2)).findViewById<View>(R.id.tvPay).performClick()
        // No WeChat client exists under Robolectric, so the page shows a toast and closes its
        // dialog.
        assertEquals("未安装微信客户端，请先下载", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The popup is opened again for a second attempt with the wallet.
        unpaid.findViewById<View>(R.id.tvPay).performClick()
        payPopup(tabs.getValue(2)).findViewById<View>(R.id.tvWalletPay).performClick()
        payPopup(tabs.getValue(2)).findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(2000)
        assertEquals("已缴费", orderState("P1002"))
        // The 12.00 selection costs 1200, leaving 5000 − 1200 = 3800.
        assertEquals(3800, wallet())
        assertTrue(AppHost.texts(unpaid).contains("暂无订单"))

        // The first row of the paid tab opens OrderDetailActivity.
        val paid = tabs.getValue(3).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        paid.getChildAt(0).performClick()
        val detail = AppHost.next() as OrderDetailActivity
        AppHost.pump(1500)
        assertEquals("已缴费", text(detail, R.id.status_value_tv))
        assertTrue(AppHost.texts(detail).containsAll(listOf("辽B12345", "B-007", "4.00元", "账单申诉")))
        detail.findViewById<View>(R.id.submit).performClick()
        assertEquals(ReceiptListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // OrderDetailActivity1 takes orderId and parkId extras, unlike the in_unid and park_id
        // keys used by PartPayActivity.
        val old = AppHost.launch(Intent(app, OrderDetailActivity1::class.java).putExtra("orderId", "P1004").putExtra("parkId", "102"))
        AppHost.pump(1500)
        assertTrue(AppHost.texts(old).contains("2024-03-01 09:00:00"))
    }

    @Test
    fun walletBalanceHistoryAndFailedTopUp() {
        val a = AppHost.launch(WalletActivity::class.java)
        AppHost.pump(1500)
        // The balance of 5000 hundredths shows as 50.00.
        assertEquals("50.00", text(a, R.id.balance_value))
        assertEquals(4, a.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
        a.findViewById<View>(R.id.submit).performClick()
        // tvPay is pressed without picking a way, so the popup's default way is used.
        payPopup(a).findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(3000)
        assertEquals("支付失败...", toast())
        val bill = state.table("bills").single()
        // The top-up bill is 10000 hundredths, that is 100.00; it stays unpaid, and the wallet is
        // unchanged at 5000.
        assertEquals(10000, bill.get("amount").asInt)
        assertFalse(bill.get("paid").asBoolean)
        assertEquals(5000, wallet())

        a.findViewById<View>(R.id.wallet_layout).performClick()
        val history = AppHost.next() as AccountDetailActivity
        AppHost.pump(1500)
        assertTrue(AppHost.texts(history).containsAll(listOf("充值", "2024年03月")))

        // ChargeResultlActivity shows the charged amount passed in the data extra.
        val done = AppHost.launch(Intent(app, ChargeResultlActivity::class.java).putExtra("data", "50.00"))
        done.findViewById<View>(R.id.back_home_tv).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** 付款后第一次查单还没到账，之后的轮询仍查这一单 */
    private fun payConfirmedLate(a: PartPayActivity): Activity? {
        // The bill count is saved before the click so the loop can tell when this payment's bill
        // appears.
        val n = state.table("bills").size
        a.findViewById<View>(R.id.tvPay).performClick()
        // Blocks the test thread until a new bill exists and the server has marked it paid; the
        // check runs every 20 ms.
        while (state.table("bills").size == n || !state.table("bills").last().get("paid").asBoolean) Thread.sleep(20)
        // Unpaid during the first 500 ms pump, so the page's first check finds the bill not yet
        // settled.
        state.table("bills").last().addProperty("paid", false)
        AppHost.pump(500)
        // Set paid again, so a later poll of the same bill sees it settled and the result page
        // opens.
        state.table("bills").last().addProperty("paid", true)
        AppHost.pump(3000)
        return AppHost.next()
    }

    @Test
    fun paymentsConfirmedLateStillReachTheResult() {
        val a = openPartPay("P1001", "101")
        choosePayWay(a, R.id.tvWalletPay)
        assertTrue(payConfirmedLate(a) is PayResultActivity)
        // 零元、没有可用券的单
        order("P1002").addProperty("leftMoney", 0)
        state.table("orderCoupons").forEach { it.addProperty("used", true) }
        assertTrue(payConfirmedLate(openPartPay("P1002", "102")) is PayResultActivity)
    }

    @Test
    fun amountsShowUnderACommaLocale() {
        // The GERMANY locale writes decimals with a comma; the amounts must still read 3.00, and
        // the finally block restores the default so later tests are unaffected.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val a = openPartPay("P1001", "101")
            assertTrue(text(a, R.id.tvMoney).endsWith("3.00"))
            choosePayWay(a, R.id.tvWalletPay)
            assertTrue(AppHost.texts(payPopup(a)).contains("3.00"))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun payingFromThePopupAfterTheListEmptied() {
        val a = openPlateList()
        // Both orders are marked paid on the server, and the broadcast makes the open list reload
        // and show it empty.
        listOf("P1001", "P1002").forEach { order(it).addProperty("state", "已缴费") }
        a.sendBroadcast(Intent("ACTION_PAY_SUCC"))
        AppHost.pump(1500)
        assertTrue(AppHost.texts(a).contains("暂无订单"))
        // The popup is still open from openPlateList; paying from it with nothing selected leaves
        // the wallet at 5000.
        payPopup(a).findViewById<View>(R.id.tvWalletPay).performClick()
        payPopup(a).findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(1000)
        assertEquals(5000, wallet())
    }

    @Test
    fun oldDetailAppealWalletWithoutAmountsAndWalletPayOffline() {
        val old = AppHost.launch(Intent(app, OrderDetailActivity1::class.java).putExtra("orderId", "P1004").putExtra("parkId", "102"))
        AppHost.pump(1500)
        old.findViewById<View>(R.id.right_but_view).performClick()
        AppHost.pump(1500)
        // The old detail page's right button passes a HomePartOrderBean whose uniqueId is U1004.
        assertEquals("U1004", (shadowOf(app).nextStartedActivity.getSerializableExtra("bean") as HomePartOrderBean).uniqueId)

        // With no recharge types there is no amount to pick, so submitting shows 请输入金额.
        state.table("rechargeTypes").clear()
        AppHost.launch(WalletActivity::class.java).apply { AppHost.pump(1500) }.findViewById<View>(R.id.submit).performClick()
        assertEquals("请输入金额", toast())

        // The tab whose OrderItem argument is 2 is taken from the fragments of the freshly
        // launched manager.
        val tab = (AppHost.launch(Intent(app, OrderManagerActivity::class.java).putExtra("index", 1)) as OrderManagerActivity)
            .apply { AppHost.pump(2000) }.supportFragmentManager.fragments.filterIsInstance<OrderItemFragment>().first { it.requireArguments().getInt("OrderItem") == 2 }
        tab.requireView().findViewById<View>(R.id.selectAllLayout).performClick()
        tab.requireView().findViewById<View>(R.id.tvPay).performClick()
        payPopup(tab).findViewById<View>(R.id.tvWalletPay).performClick()
        val server = EasyConfig.getInstance().server
        // Points requests at port 1 on localhost so the wallet payment fails; the earlier server
        // is put back after the pump.
        EasyConfig.getInstance().setServer { "http://127.0.0.1:1/" }
        payPopup(tab).findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(2500)
        EasyConfig.getInstance().setServer(server)
        // After the failed request the loading dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
