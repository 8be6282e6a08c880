package com.hikvision.carservice.ui.my

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.my.coupon.CouponActivity
import com.hikvision.carservice.ui.my.coupon.ExchangeActivity
import com.hikvision.carservice.ui.my.coupon.InvalidateCouponActivity
import com.hikvision.carservice.ui.my.feedback.FeedbackActivity
import com.hikvision.carservice.ui.my.feedback.FeedbackDetailActivity
import com.hikvision.carservice.ui.my.feedback.FeedbackRecordsActivity
import com.hikvision.carservice.ui.photobrowser.JBrowseImgActivity
import com.hikvision.carservice.util.FunUtils
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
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

    private fun item(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun feedbackRecordsOpenDetailWithReplyAndPictures() {
        val records = AppHost.launch(FeedbackRecordsActivity::class.java)
        AppHost.pump(1500)
        records.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        AppHost.pump(1500)
        val list = records.findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(AppHost.texts(records).containsAll(listOf("路边车位收费标准在哪里看？", "已回复")))
        assertEquals(1, (list.adapter as BaseQuickAdapter<*, *>).footerLayout!!.childCount)
        item(list, 0).performClick()
        val detail = AppHost.next() as FeedbackDetailActivity
        AppHost.pump(1500)
        assertEquals(1, server.rows("feedback", user).single().get("read").asInt)
        assertTrue(AppHost.texts(detail).containsAll(listOf("路边车位收费标准在哪里看？", "收费标准在停车场入口的公示牌上，也可在首页停车场详情里查看。")))
        item(detail.findViewById(R.id.replyRecyclerView), 0).performClick()
        val viewer = AppHost.next() as JBrowseImgActivity
        assertEquals(listOf("http://www.parking.example:8018/asc/file?name=icon.png"), viewer.intent.getStringArrayListExtra("urls"))
        assertTrue(AppHost.texts(viewer).contains("1/1"))
    }

    /** 缩略图用 setImageURI 解码本地文件，要用真实的图形库 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sendFeedbackWithAtMostSixPicturesAndRemoveOne() {
        val feedback = AppHost.launch(FeedbackActivity::class.java)
        feedback.findViewById<View>(R.id.cover_layout).performClick()
        val picker = shadowOf(feedback).nextStartedActivityForResult
        assertEquals(6, PictureSelectionConfig.getInstance().maxSelectNum)
        val files = listOf("icon.png", "banner1.png").map { File.createTempFile("pic", ".png").apply { writeBytes(server.files[it]!!) } }
        val picked = files.map { LocalMedia().apply { path = it.path; realPath = it.path; compressPath = it.path; isCompressed = true } }
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked))
        AppHost.pump(300)
        val pictures = feedback.findViewById<RecyclerView>(R.id.pic_recycle)
        assertEquals(2, pictures.adapter!!.itemCount)
        item(pictures, 1).findViewById<View>(R.id.delete_tv).performClick()
        assertEquals(1, pictures.adapter!!.itemCount)
        feedback.findViewById<EditText>(R.id.feedback_et).setText("出口抬杆太慢")
        feedback.findViewById<EditText>(R.id.car_no_et).setText("辽B12345")
        feedback.findViewById<View>(R.id.submit).performClick()
        AppHost.pump(1500)
        assertTrue(ShadowToast.showedToast("已提交"))
        val sent = server.rows("feedback", user).last()
        assertEquals("出口抬杆太慢", sent.get("content").asString)
        assertEquals(0, sent.get("state").asInt)
        val name = sent.get("imgUrl").asString.substringAfter("name=")
        assertTrue(files[0].readBytes().contentEquals(server.files[name]))
    }
}
