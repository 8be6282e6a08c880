/*
 * Walks through the monthly card flows against the park server: listing the user's cards,
 * cancelling with a refund preview, browsing rules and applying for a card, picking a plate,
 * renewing, and opening the notice. Most tests start from myCards, which logs in the first user
 * and opens the card list; later screens are reached with AppHost.next. Payment goes through a
 * popup, where pay clicks a method and then the pay button. Results are checked in the monthOrders
 * and monthCards tables and in the user's wallet. Expected dates are computed from today's date
 * with LocalDate.
 */
package com.hikvision.carservice.ui.my.monthly_card

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.util.FunUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import parkserver.ParkServer
import java.time.LocalDate

/**
 * 月卡：我的月卡、规则、办理（选车牌、支付）、续费、须知、详情、支付结果、退订
 */
@RunWith(RobolectricTestRunner::class)
class MonthCardTest {

    /**
     * This is a getter, so ParkServer.state() is called on every use instead of being stored once.
     */
    private val st get() = ParkServer.state()

    @Before
    fun setUp() {
        AppHost.startServer()
        st.reset()
    }

    private fun login(phone: String) {
        FunUtils.saveIsAgree(true)
        FunUtils.saveIsNew(false)
        FunUtils.saveToken(st.login(phone))
    }

    private fun myCards(): Activity {
        login("13800000001")
        return AppHost.launch(MyMonthCardActivity::class.java).also { AppHost.pump(1500) }
    }

    /**
     * Clicks the first view found with the text itself, without climbing to a parent.
     */
    private fun tap(activity: Activity, text: String) = AppHost.viewWithText(activity.window.decorView, text)!!.performClick()

    /**
     * Uses getChildAt, so position counts attached child views, not adapter positions. It matches
     * adapter order only while the list sits at its top.
     */
    private fun item(activity: Activity, list: Int, position: Int) =
        activity.findViewById<RecyclerView>(list).getChildAt(position)

    /** 弹出的支付方式选择里点某种方式再确认支付 */
    private fun pay(way: Int) {
        // Takes the latest popup window the application has shown, clicks the chosen method in it,
        // then its pay button, and pumps 2000 ms for the order call.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        pop.findViewById<View>(way).performClick()
        pop.findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(2000)
    }

    /**
     * single throws unless exactly one card row has the bag id.
     */
    private fun card(bagId: String) = st.table("monthCards").single { it.get("bagId").asString == bagId }

    @Test
    fun myCardsShowTheCardItsParksAndDetails() {
        val list = myCards()
        // The seeded card runs from ten days ago to twenty days ahead. Both the list and the
        // details page must print those two dates.
        val start = LocalDate.now().minusDays(10)
        val end = LocalDate.now().plusDays(20)
        assertTrue(AppHost.texts(list).containsAll(listOf("辽B12345", "生效中", "有效期：${start}至$end", "人民广场停车场等2个停车点可用 >>")))
        list.findViewById<View>(R.id.parks_tv).performClick()
        assertTrue(AppHost.texts(list).contains("人民广场停车场、市中心医院停车场"))
        item(list, R.id.recyclerview, 0).performClick()
        val details = AppHost.next() as MonthCardDetailsActivity
        assertTrue(AppHost.texts(details).containsAll(listOf("辽B12345", "B1", "人民广场停车场等2个停车位可用 >>", "$start", "$end")))
    }

    @Test
    fun addingACarFromNoCardsStopsAtThreeCars() {
        for (i in 1..3) {
            // Three extra cars are added before login, which is enough to hit the limit. Adding a
            // car from the empty card list must then show the limit toast and open nothing.
            st.table("cars").add(JsonParser.parseString("{\"id\": 9$i, \"userId\": \"2\", \"plate\": \"辽B9000$i\", \"color\": \"蓝色\"}").asJsonObject)
        }
        login("13800000002")
        val main = AppHost.launch(MainActivity::class.java)
        main.findViewById<RadioButton>(R.id.rb_me).performClick()
        AppHost.pump(1500)
        main.findViewById<View>(R.id.tvMonthCard).performClick()
        val list = AppHost.next() as MyMonthCardActivity
        AppHost.pump(1500)
        assertTrue(AppHost.texts(list).contains("暂无月卡"))
        tap(list, "添加车辆")
        assertEquals("已达到上限...", ShadowToast.getTextOfLatestToast())
        assertNull(AppHost.next())
    }

    @Test
    fun cancelShowsTheRefundPreviewThenRefundsTheWallet() {
        val list = myCards()
        tap(list, "退订")
        AppHost.pump(1000)
        // 31 天付 30.00 元，还剩 21 天
        assertTrue(AppHost.texts(list).contains("剩余21天，可退20.32元，确定退订月卡则剩余金额将原路返回"))
        tap(list, "确认退订")
        AppHost.pump(1000)
        val done = ShadowDialog.getLatestDialog()
        assertTrue(AppHost.texts(done.window!!.decorView).contains("月卡取消成功"))
        // The refund is 3000 × 21 / 31 = 2032.26, kept as 2032 and added to the 5000 wallet. The
        // card moves to state 2, and after the dialog is closed the list shows 退款中.
        assertEquals(2, card("B1").get("state").asInt)
        assertEquals(5000 + 2032, st.user("13800000001").wallet)
        done.findViewById<View>(R.id.btn_tv).performClick()
        AppHost.pump(1500)
        assertTrue(AppHost.texts(list).contains("退款中"))
    }

    @Test
    fun applyFromTheRulesWeChatStaysUnpaidWalletPays() {
        val list = myCards()
        (AppHost.viewWithText(list.window.decorView, "查看可办理月卡的车场 >")!!.parent as View).performClick()
        val rules = AppHost.next() as MonthCardRulesActivity
        AppHost.pump(1500)
        assertTrue(AppHost.texts(rules).containsAll(listOf("城区路内月卡", "火车站停车场月卡", "新能源月卡")))
        item(rules, R.id.recyclerView, 0).findViewById<View>(R.id.tv_parks).performClick()
        assertTrue(AppHost.texts(rules).contains("人民广场停车场、市中心医院停车场"))
        item(rules, R.id.recyclerView, 1).findViewById<View>(R.id.tv_buy).performClick()
        val apply = AppHost.next() as MonthCardParkApply
        AppHost.pump(1000)
        assertTrue(AppHost.texts(apply).containsAll(listOf("火车站停车场月卡", "站前广场停车场可用")))
        apply.findViewById<View>(R.id.const_parks).performClick()
        assertTrue(AppHost.texts(AppHost.next() as ParkGroupActivity).contains("站前广场停车场"))

        apply.findViewById<View>(R.id.const_select_car).performClick()
        val plates = AppHost.next() as MonthCardPlatesActivity
        AppHost.pump(1000)
        plates.findViewById<View>(R.id.check_tv).performClick()
        // Robolectric does not return the plate page's result by itself, so its result code and
        // intent are handed to the apply page by hand.
        shadowOf(apply).receiveResult(plates.intent, shadowOf(plates).resultCode, shadowOf(plates).resultIntent)
        AppHost.pump(1500)
        assertTrue(AppHost.texts(apply).containsAll(listOf("辽B12345", "1个月", "40.00", "6个月", "210.00")))

        // The agreement box is ticked directly. WeChat pay then fails with the not-installed toast
        // and leaves one order in state 0 and no new card.
        apply.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        apply.findViewById<View>(R.id.submit).performClick()
        pay(R.id.tvWxPay)
        assertEquals("未安装微信客户端，请先下载", ShadowToast.getTextOfLatestToast())
        assertEquals(0, st.table("monthOrders").single().get("state").asInt)
        assertEquals(1, st.table("monthCards").size)

        apply.findViewById<View>(R.id.submit).performClick()
        pay(R.id.tvWalletPay)
        val result = AppHost.next() as ChargeResultlActivity
        assertTrue(AppHost.texts(result).contains("月卡支付成功"))
        // Wallet pay creates a card for rule 2 that ends one month minus one day from today, for
        // example from the 5th to the 4th of the next month. It takes 4000 from the 5000 wallet.
        val card = st.table("monthCards").single { it.get("ruleId").asString == "2" }
        assertEquals("辽B12345", card.get("plateNo").asString)
        assertEquals(LocalDate.now().plusMonths(1).minusDays(1).toString(), card.get("endDate").asString)
        assertEquals(5000 - 4000, st.user("13800000001").wallet)
        result.findViewById<View>(R.id.back_home_tv).performClick()
        assertTrue(AppHost.next() is MyMonthCardActivity)
    }

    /** 从我的月卡进可办理的车场，办理第 i 条规则 */
    private fun applyRule(i: Int): Activity {
        // Opens the rules through the parent of the link text and buys rule i. Each call logs in
        // again and starts a fresh card list.
        val list = myCards()
        (AppHost.viewWithText(list.window.decorView, "查看可办理月卡的车场 >")!!.parent as View).performClick()
        val rules = AppHost.next()!!
        AppHost.pump(1500)
        item(rules, R.id.recyclerView, i).findViewById<View>(R.id.tv_buy).performClick()
        return AppHost.next()!!
    }

    @Test
    fun anotherPlateReloadsThePackagesAndTheirSelection() {
        val apply = applyRule(1)
        // Picks the plate again through the plates page, so the apply page reloads the packages
        // from the server each time.
        fun plate() {
            apply.findViewById<View>(R.id.const_select_car).performClick()
            val plates = AppHost.next()!!
            AppHost.pump(1000)
            plates.findViewById<View>(R.id.check_tv).performClick()
            shadowOf(apply).receiveResult(plates.intent, shadowOf(plates).resultCode, shadowOf(plates).resultIntent)
            AppHost.pump(1500)
        }
        plate()
        // Row 1 is the six-month package at 210.00.
        item(apply, R.id.listLayout, 1).performClick()
        AppHost.pump(300)
        assertEquals("210.00", apply.findViewById<TextView>(R.id.amount_tv).text.toString())
        // 换车牌后套餐变了：只剩一个时选中它，多于六个时能展开
        val packages = st.table("monthRules")[1].getAsJsonArray("packages")
        // Removing the second package leaves one, which is selected by itself and shows 40.00.
        // Adding seven copies of the first then makes eight packages, and showMore must be
        // visible.
        packages.remove(1)
        plate()
        assertEquals("40.00", apply.findViewById<TextView>(R.id.amount_tv).text.toString())
        repeat(7) { packages.add(packages[0]) }
        plate()
        assertEquals(View.VISIBLE, apply.findViewById<View>(R.id.showMore).visibility)
    }

    @Test
    fun renewWithoutAPackageAsksForOne() {
        // Replacing the first rule's packages with an empty array leaves the renew page nothing to
        // select. Wallet pay then stops with a toast and creates no order.
        st.table("monthRules")[0].add("packages", JsonArray())
        val list = myCards()
        tap(list, "续费")
        val renew = AppHost.next()!!
        AppHost.pump(1500)
        renew.findViewById<View>(R.id.payBtn).performClick()
        pay(R.id.tvWalletPay)
        assertEquals("请选择充值套餐", ShadowToast.getTextOfLatestToast())
        assertTrue(st.table("monthOrders").isEmpty())
    }

    @Test
    fun refreshClearsEmptiedRulesAndEndsWhenCardsFail() {
        val list = myCards()
        val rules = AppHost.launch(MonthCardRulesActivity::class.java)
        AppHost.pump(1500)
        // Emptying the rules table and refreshing must drop the old rule rows.
        st.table("monthRules").clear()
        rules.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        AppHost.pump(1500)
        assertFalse(AppHost.texts(rules).contains("城区路内月卡"))
        // Clearing the server's tokens makes the card list's refresh fail. autoRefresh returning
        // true afterwards shows that the failed refresh has ended.
        st.tokens.clear()
        val layout = list.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        layout.autoRefresh()
        AppHost.pump(1500)
        assertTrue(layout.autoRefresh())
    }

    @Test
    fun aPlateThatHasTheCardCannotTakeItAgain() {
        // Rule 0 is the one the seeded card already has. Picking that plate is refused with a
        // toast, and the plate page stays open.
        applyRule(0).findViewById<View>(R.id.const_select_car).performClick()
        val plates = AppHost.next() as MonthCardPlatesActivity
        AppHost.pump(1000)
        plates.findViewById<View>(R.id.check_tv).performClick()
        assertEquals("该车辆已办理此月卡，请在我的月卡中续费", ShadowToast.getTextOfLatestToast())
        assertTrue(!plates.isFinishing)
    }

    @Test
    fun renewRefusesATooLowWalletAlipayStaysUnpaidWalletExtendsTheCard() {
        val list = myCards()
        tap(list, "续费")
        val renew = AppHost.next() as MonthlyCardRechargeActivity
        AppHost.pump(1500)
        assertTrue(AppHost.texts(renew).containsAll(listOf("辽B12345", "1个月", "30.00", "3个月", "85.00", "12个月", "300.00")))
        // Row 2 is the twelve-month package at 300.00, more than the 5000 wallet covers. Wallet
        // pay is refused without creating an order, while Alipay leaves one unpaid order.
        item(renew, R.id.listLayout, 2).performClick()
        AppHost.pump(300)
        renew.findViewById<View>(R.id.payBtn).performClick()
        pay(R.id.tvWalletPay)
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        assertTrue(st.table("monthOrders").isEmpty())
        renew.findViewById<View>(R.id.payBtn).performClick()
        pay(R.id.tvAliPay)
        assertEquals("支付失败...", ShadowToast.getTextOfLatestToast())
        assertEquals(0, st.table("monthOrders").single().get("state").asInt)

        item(renew, R.id.listLayout, 0).performClick()
        AppHost.pump(300)
        renew.findViewById<View>(R.id.payBtn).performClick()
        pay(R.id.tvWalletPay)
        assertTrue(AppHost.next() is ChargeResultlActivity)
        // The renewal starts the day after the current end (today + 20), so the new end is today +
        // 21 days + 1 month - 1 day. The 3000 charge leaves 2000 in the wallet.
        assertEquals(LocalDate.now().plusDays(21).plusMonths(1).minusDays(1).toString(), card("B1").get("endDate").asString)
        assertEquals(5000 - 3000, st.user("13800000001").wallet)
    }

    @Test
    fun noticeOpensForTheCardsPark() {
        val list = myCards()
        tap(list, "续费")
        val renew = AppHost.next()!!
        renew.findViewById<View>(R.id.tv_monthcard_notice).performClick()
        val notice = AppHost.next() as MonthCardRuleActivity
        // The notice page must load a URL that ends with the card's park id.
        assertTrue(shadowOf(notice.findViewById<WebView>(R.id.agent_webview)).lastLoadedUrl.endsWith("parkId=P001"))
    }
}
