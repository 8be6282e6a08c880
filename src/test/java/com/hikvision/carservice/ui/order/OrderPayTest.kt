package com.hikvision.carservice.ui.order

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.home.ConditionalPayActivity
import com.hikvision.carservice.ui.home.ConditionalPayOrderListActivity
import com.hikvision.carservice.ui.home.PartPayActivity
import com.hikvision.carservice.util.FunUtils
import com.parkingwang.keyboard.view.InputView
import com.parkingwang.keyboard.view.KeyboardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import parkserver.ParkServer

/**
 * 停车缴费：按车牌查单、多笔合并缴、单笔缴（券、钱包、零元、第三方）、申诉、我的订单、钱包
 */
@RunWith(RobolectricTestRunner::class)
class OrderPayTest {

    private val state get() = ParkServer.state()

    @Before
    fun setUp() {
        AppHost.startServer()
        state.reset()
        FunUtils.saveIsAgree(true)
        FunUtils.saveToken(state.login("13800000001"))
    }

    private fun order(orderId: String) = state.table("orders").first { it.get("orderId").asString == orderId }

    private fun orderState(orderId: String) = order(orderId).get("state").asString

    private fun wallet() = state.user("13800000001").wallet

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** 用车牌键盘输入：先删光再逐个按键 */
    private fun typePlate(a: Activity, plate: String) {
        a.findViewById<InputView>(R.id.inputView).performClick()
        val keyboard = find(a.window.decorView, KeyboardView::class.java)!!
        repeat(8) { AppHost.viewWithText(keyboard, "删除")!!.performClick() }
        plate.forEach { AppHost.viewWithText(keyboard, it.toString())!!.performClick() }
    }

    private fun <T : View> find(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    /** 页面的付款方式弹窗（字段 popupWindow） */
    private fun payPopup(owner: Any): View =
        (owner.javaClass.getDeclaredField("popupWindow").apply { isAccessible = true }.get(owner) as PopupWindow).contentView

    @Test
    fun plateWithNoneOneOrSeveralBills() {
        val a = AppHost.launch(ConditionalPayActivity::class.java)
        AppHost.pump(1500)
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
        assertEquals(listOf("辽B67890", "辽B00000", "辽B12345"), state.table("plateHistory").map { it.get("plate").asString })
    }

    @Test
    fun advertShowsWhenNothingIsUnpaid() {
        FunUtils.saveToken(state.login("13800000002"))
        val a = AppHost.launch(ConditionalPayActivity::class.java)
        AppHost.pump(1500)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivAd).visibility)
    }

    private fun openPlateList(): ConditionalPayOrderListActivity {
        val a = AppHost.launch(android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ConditionalPayOrderListActivity::class.java)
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
        payPopup(a).findViewById<View>(R.id.tvWalletPay).performClick()
        payPopup(a).findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(2000)
        assertEquals("已缴费", orderState("P1001"))
        assertEquals("已缴费", orderState("P1002"))
        assertEquals(5000 - 1200, wallet())
        assertTrue(AppHost.texts(a).contains("暂无订单"))
    }

    @Test
    fun severalBillsWalletTooLowOrAlipayFailsLeaveThemUnpaid() {
        state.user("13800000001").wallet = 1000
        val a = openPlateList()
        payPopup(a).findViewById<View>(R.id.tvWalletPay).performClick()
        payPopup(a).findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(500)
        assertEquals("钱包余额不足以抵扣当前费用,请选择其他付款方式", toast())

        a.findViewById<View>(R.id.tvTemPay).performClick()
        payPopup(a).findViewById<View>(R.id.tvAliPay).performClick()
        payPopup(a).findViewById<View>(R.id.tvPay).performClick()
        AppHost.pump(3000)
        assertEquals("支付失败...", toast())
        assertEquals("待缴费", orderState("P1001"))
        assertEquals(1000, wallet())
        assertEquals(false, state.table("bills").single().get("paid").asBoolean)
    }
}
