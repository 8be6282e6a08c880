package com.hikvision.carservice.ui.my

import android.widget.EditText
import android.widget.TextView
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.coupon.CouponActivity
import com.hikvision.carservice.ui.my.coupon.ExchangeActivity
import com.hikvision.carservice.ui.my.coupon.InvalidateCouponActivity
import com.hikvision.carservice.util.FunUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import parkserver.ParkServer

/**
 * 停车券、意见反馈、发票
 */
@RunWith(RobolectricTestRunner::class)
class CouponFeedbackReceiptTest {

    private val server get() = ParkServer.state()
    private val user get() = server.user("13800000001")

    @Before
    fun setUp() {
        AppHost.startServer()
        server.reset()
        FunUtils.saveToken(server.login("13800000001"))
    }

    @Test
    fun couponsShowByStateAndExpiredOnesApart() {
        val coupons = AppHost.launch(CouponActivity::class.java)
        AppHost.pump(1500)
        val shown = AppHost.texts(coupons)
        assertTrue(shown.containsAll(listOf("路边停车抵扣券", "未使用", "节日停车券", "未生效")))
        assertFalse(shown.contains("新用户停车券"))
        AppHost.viewWithText(coupons.window.decorView, "查看失效券 >")!!.performClick()
        val expired = AppHost.next() as InvalidateCouponActivity
        AppHost.pump(1500)
        assertTrue(AppHost.texts(expired).containsAll(listOf("新用户停车券", "已过期")))
        assertFalse(AppHost.texts(expired).contains("路边停车抵扣券"))
    }

    @Test
    fun redeemCodeGivesCouponAndWrongCodeShowsServerMessage() {
        val exchange = AppHost.launch(ExchangeActivity::class.java)
        val code = exchange.findViewById<EditText>(R.id.code_et)
        val submit = exchange.findViewById<TextView>(R.id.submit)
        code.setText("NOSUCH")
        submit.performClick()
        AppHost.pump(1500)
        assertTrue(ShadowToast.showedToast("兑换码不存在"))
        assertFalse(exchange.isFinishing)
        code.setText("PARK2024")
        submit.performClick()
        AppHost.pump(1500)
        assertTrue(ShadowToast.showedToast("兑换成功"))
        assertTrue(exchange.isFinishing)
        assertEquals("兑换停车券", server.rows("coupons", user).last().get("name").asString)
    }
}
