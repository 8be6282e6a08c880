/*
 * Runs the coupon, feedback and invoice screens end to end under Robolectric against an in-process
 * park server, and reads the server's tables back to check what each screen sent. Each test starts
 * from a reset server and a saved login token, launches a screen through AppHost, and then
 * alternates UI actions with AppHost.pump so that network callbacks and posted work finish before
 * the assertions. A screen opened by a click is fetched with AppHost.next, so the click must come
 * first. The helpers item, tap and pullUp turn list positions, visible text and a scripted drag
 * into clicks.
 */
package com.hikvision.carservice.ui.my

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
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
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.my.model.ReceiptRecordBean
import com.hikvision.carservice.ui.my.receipt.ReceiptActivity
import com.hikvision.carservice.ui.my.receipt.ReceiptDetailActivity
import com.hikvision.carservice.ui.my.receipt.ReceiptHeaderActivity
import com.hikvision.carservice.ui.my.receipt.ReceiptHeaderAddActivity
import com.hikvision.carservice.ui.my.receipt.ReceiptListActivity
import com.hikvision.carservice.ui.my.receipt.ReceiptRecordsActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hikvision.carservice.ui.my.adapter.ParckingCouponAdapter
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

    /**
     * This is a getter, so ParkServer.state() is called on every use instead of being captured
     * once when the test instance is built.
     */
    private val server get() = ParkServer.state()
    private val user get() = server.user("13800000001")

    @Before
    fun setUp() {
        // The server must be running before reset and login. The token is saved before any screen
        // is launched, so the first requests a screen makes already carry it.
        AppHost.startServer()
        server.reset()
        FunUtils.saveToken(server.login("13800000001"))
    }

    @Test
    fun couponsShowByStateAndExpiredOnesApart() {
        val coupons = AppHost.launch(CouponActivity::class.java)
        AppHost.pump(1500)
        val shown = AppHost.texts(coupons)
        // The active list must show unused and not-yet-valid coupons together. The expired coupon
        // must appear only on the invalid-coupon page that the link opens.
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
        // An unknown code must show the server's own message as a toast and leave the page open. A
        // valid code must finish the page and append a coupon row for this user on the server.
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

    /**
     * This only works for a position whose view holder is currently laid out. Otherwise
     * findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun item(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun feedbackRecordsOpenDetailWithReplyAndPictures() {
        val records = AppHost.launch(FeedbackRecordsActivity::class.java)
        AppHost.pump(1500)
        // This pull-to-refresh runs on top of the first load. The checks after it confirm that the
        // record is still listed and that the adapter's footer holds exactly one view.
        records.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        AppHost.pump(1500)
        val list = records.findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(AppHost.texts(records).containsAll(listOf("路边车位收费标准在哪里看？", "已回复")))
        assertEquals(1, (list.adapter as BaseQuickAdapter<*, *>).footerLayout!!.childCount)
        // Opening the detail must set the feedback row's read flag to 1 on the server. Clicking
        // the first reply picture must pass a one-entry URL list to the image browser, whose
        // counter then reads 1/1.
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
        // Clicking the cover starts the picker for a result. Its limit of six is read from the
        // picker's shared config object right after that click.
        val picker = shadowOf(feedback).nextStartedActivityForResult
        assertEquals(6, PictureSelectionConfig.getInstance().maxSelectNum)
        // Two temp PNG files are filled with bytes from the server's file store. They are returned
        // as media already marked compressed, with path, realPath and compressPath all pointing at
        // the file.
        val files = listOf("icon.png", "banner1.png").map { File.createTempFile("pic", ".png").apply { writeBytes(server.files[it]!!) } }
        val picked = files.map { LocalMedia().apply { path = it.path; realPath = it.path; compressPath = it.path; isCompressed = true } }
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked))
        AppHost.pump(300)
        val pictures = feedback.findViewById<RecyclerView>(R.id.pic_recycle)
        assertEquals(2, pictures.adapter!!.itemCount)
        // Deleting the second thumbnail leaves only the first picture. So the upload named in
        // imgUrl after name= must equal the first file byte for byte.
        item(pictures, 1).findViewById<View>(R.id.delete_tv).performClick()
        assertEquals(1, pictures.adapter!!.itemCount)
        feedback.findViewById<EditText>(R.id.feedback_et).setText("出口抬杆太慢")
        feedback.findViewById<EditText>(R.id.car_no_et).setText("辽B12345")
        feedback.findViewById<View>(R.id.submit).performClick()
        AppHost.pump(1500)
        assertTrue(ShadowToast.showedToast("已提交"))
        val sent = server.rows("feedback", user).last()
        assertEquals("出口抬杆太慢", sent.get("content").asString)
        // A newly sent feedback row starts in state 0.
        assertEquals(0, sent.get("state").asInt)
        val name = sent.get("imgUrl").asString.substringAfter("name=")
        assertTrue(files[0].readBytes().contentEquals(server.files[name]))
    }

    @Test
    fun chooseBillsAndOpenTheInvoicePage() {
        val hub = AppHost.launch(ReceiptActivity::class.java)
        AppHost.pump(300)
        item(hub.findViewById(R.id.recyclerview), 0).performClick()
        val bills = AppHost.next() as ReceiptListActivity
        AppHost.pump(1500)
        val list = bills.findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(AppHost.texts(bills).containsAll(listOf("站前路路边停车", "胜利街停车场", "万达地下停车场")))
        // Selecting the first two bills and submitting must create one invoice with amount 1550,
        // bizTypes 1,1 and merchant M1. Afterwards only the third, unselected bill still lacks the
        // invoiced flag, and the opened page URL must end with the new invoice id.
        item(list, 0).performClick()
        item(list, 1).performClick()
        bills.findViewById<View>(R.id.submit).performClick()
        AppHost.pump(1500)
        val page = AppHost.next() as ViewDocActivity
        val invoice = server.rows("invoices", user).last()
        assertEquals("https://www.parking.example/h5/invoice?invoiceId=" + invoice.get("invoiceId").asString, page.intent.getStringExtra("url"))
        assertEquals(1550, invoice.get("invoiceAmount").asInt)
        assertEquals(listOf("1,1", "M1"), listOf(invoice.get("bizTypes").asString, invoice.get("merchantId").asString))
        assertEquals(listOf("B20240303001"), server.rows("invoiceBills", user).filter { !it.has("invoiced") }.map { it.get("billNo").asString })
    }

    /** 像手指一样点写着 text 的地方：侧滑列表把条目和菜单包在自己的布局里，点击落在接收点击的那一层 */
    private fun tap(activity: Activity, text: String) {
        // Climbs from the text view to the nearest ancestor that has a click listener. The text
        // must therefore lie inside some view that listens for clicks.
        var view: View = AppHost.viewWithText(activity.window.decorView, text)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    @Test
    fun headersAddAndDelete() {
        val headers = AppHost.launch(ReceiptHeaderActivity::class.java)
        AppHost.pump(1500)
        // After adding, the header list must show the seeded header and the new one, in the
        // server's order. Tapping the delete that tap finds first then removes the seeded header
        // from both the server and the list.
        AppHost.viewWithText(headers.window.decorView, "+ 添加发票抬头")!!.performClick()
        val add = AppHost.next() as ReceiptHeaderAddActivity
        add.findViewById<EditText>(R.id.name_value).setText("李四")
        add.findViewById<EditText>(R.id.vat_value).setText("123456789")
        add.findViewById<View>(R.id.submit).performClick()
        AppHost.pump(1500)
        assertTrue(add.isFinishing)
        assertTrue(AppHost.texts(headers).containsAll(listOf("瓦房店某某商贸有限公司", "李四")))
        assertEquals(listOf("瓦房店某某商贸有限公司", "李四"), server.rows("invoiceHeaders", user).map { it.get("name").asString })
        tap(headers, "删除")
        AppHost.pump(1500)
        assertEquals(listOf("李四"), server.rows("invoiceHeaders", user).map { it.get("name").asString })
        assertFalse(AppHost.texts(headers).contains("瓦房店某某商贸有限公司"))
    }

    /** 列表拉到底再上拉，触发加载更多 */
    private fun pullUp(activity: Activity) {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        // Scrolling to the last item first puts the list at its bottom edge, so the upward drag
        // that follows is read as a pull past the end.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppHost.pump(300)
        val layout = activity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        val t = SystemClock.uptimeMillis()
        // This is one gesture with a shared timestamp at x 100: press at y 400, move to 300 and
        // then to 0, and release at 0. That is an upward drag of 400 pixels.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        AppHost.pump(1500)
    }

    @Test
    fun recordsPageOnAndIssuedOneOpensDetail() {
        // Inserts 11 copies of the first invoice at the head, with ids 100 to 110. With the seeded
        // invoices the total must reach 13, so 2 are seeded: 10 arrive on the first load and 3
        // after pullUp, with no id repeated.
        val first = server.table("invoices")[0]
        repeat(11) { n -> server.table("invoices").add(0, first.deepCopy().apply { addProperty("invoiceId", "${100 + n}") }) }
        val records = AppHost.launch(ReceiptRecordsActivity::class.java)
        AppHost.pump(1500)
        val adapter = records.findViewById<RecyclerView>(R.id.recyclerview).adapter as BaseQuickAdapter<*, *>
        assertEquals(10, adapter.data.size)
        pullUp(records)
        assertEquals(13, adapter.data.map { (it as ReceiptRecordBean).invoiceId }.distinct().size)
        assertEquals(13, adapter.data.size)
        // Scrolls back so that position 0 is laid out again before item looks up its view holder.
        records.findViewById<RecyclerView>(R.id.recyclerview).scrollToPosition(0)
        AppHost.pump(300)
        item(records.findViewById(R.id.recyclerview), 0).performClick()
        val detail = AppHost.next() as ReceiptDetailActivity
        AppHost.pump(1500)
        // The top row is a copy of the first invoice, so the detail shows that invoice's issued
        // state, header and 15.50 amount.
        assertTrue(AppHost.texts(detail).containsAll(listOf("已开票", "瓦房店某某商贸有限公司", "15.50元")))
    }

    @Test
    fun expiredCouponRowReusedForAnUnusedOneLooksValid() {
        // Rebinding the first row of the expired list with the status 未使用 must re-enable the
        // amount view. A reused row must not keep the expired look.
        val expired = AppHost.launch(InvalidateCouponActivity::class.java)
        AppHost.pump(1500)
        val list = expired.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as ParckingCouponAdapter
        val row = list.findViewHolderForAdapterPosition(0) as BaseViewHolder
        adapter.data[0] = adapter.data[0].copy(status = "未使用")
        adapter.onBindViewHolder(row, 0)
        assertTrue(row.getView<View>(R.id.tv_amount).isEnabled)
    }
}
