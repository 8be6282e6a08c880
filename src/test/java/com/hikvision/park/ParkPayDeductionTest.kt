/*
 * Tests the parking payment screens, the payment records list, plate binding, and opening and
 * cancelling ICBC deduction, all against an in-process ParkServer with user 13800000001 logged in.
 * Helpers click, tap views by text and open screens, and each pumps the main looper so server
 * replies are processed before the asserts. Orders and deduction rows are written straight into
 * server tables before a screen is opened; each result is then checked both on screen and in those
 * tables. The deduction list runs in an ActivityController so the test can send it to the
 * background and hand it the result of a child screen.
 */
package com.hikvision.park

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cloud.api.bean.ICBCSignSubResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.util.FunUtils
import com.hikvision.park.common.dialog.ConfirmDialog
import com.hikvision.park.park.ParkRecordDetailActivity
import com.hikvision.park.park.checkorder.BillOrderCheckActivity
import com.hikvision.park.user.park.pay.ParkingPayListActivity
import com.hikvision.park.user.park.record.ParkingPayRecordListActivity
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity
import com.hikvision.park.user.vehicle.deduction.open.icbc.OpenICBCDeductionActivity
import com.hikvision.park.user.vehicle.deduction.open.icbc.sign.ICBCSignActivity
import com.hikvision.park.user.vehicle.deduction.open.icbc.unsign.ICBCUnsignActivity
import com.hikvision.park.user.vehicle.deduction.open.list.DeductionOpenListActivity
import com.hikvision.park.wafangdian.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import parkserver.ParkServer
import java.time.Duration

/**
 * 其他版本的页面：停车账单缴费、缴费记录、绑定车牌、工行代扣的开通（短信验证码）和解约
 */
@RunWith(RobolectricTestRunner::class)
class ParkPayDeductionTest {

    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Read again on each use, so it always refers to the live server state after reset.
     */
    private val st get() = ParkServer.state()

    @Before
    fun setUp() {
        AppHost.startServer()
        // Reset comes before login so the token belongs to the fresh seeded user; the token is
        // saved client-side so every screen calls the server as that user.
        st.reset()
        // 用户 13800000001 绑有 辽B12345，钱包 50 元
        FunUtils.saveToken(st.login("13800000001"))
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Unlike the account tests, clicking here also pumps 800 ms, so server replies and toasts are
     * ready when the next line asserts.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        AppHost.pump(800)
    }

    private fun Activity.tap(text: String) {
        // Finds the first view under the window whose text matches and throws if there is none.
        AppHost.viewWithText(window.decorView, text)!!.performClick()
        AppHost.pump(800)
    }

    private fun open(cls: Class<out Activity>, extras: Intent.() -> Unit = {}): Activity {
        val screen = AppHost.launch(Intent(app, cls).apply(extras))
        AppHost.pump(800)
        return screen
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * open_type 3 is passed as an extra; the controller is returned so returnTo can pause and
     * resume the list.
     */
    private fun deductionList() = Robolectric.buildActivity(DeductionOpenListActivity::class.java,
        Intent(app, DeductionOpenListActivity::class.java).putExtra("open_type", 3)).setup().also { AppHost.pump(800) }

    /** 打开的页面带着结果关掉，列表回到前台 */
    private fun returnTo(list: ActivityController<*>, from: Activity) {
        // The list must be stopped before it receives the result, matching the order Android uses
        // when a child screen finishes; restart and resume then let it reload.
        list.pause().stop()
        shadowOf(list.get()).receiveResult(from.intent, shadowOf(from).resultCode, null)
        list.restart().resume()
        AppHost.pump(800)
    }

    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Fees are in cents: order(20, "待缴费", 500) gets paidMoney 0 and leftMoney 500 and shows as
     * ¥5.00, while a paid order gets paidMoney equal to the fee and leftMoney 0. The order is also
     * appended to the server's orders table.
     */
    private fun order(id: Int, state: String, fee: Int) = JsonObject().apply {
        addProperty("id", id.toString())
        addProperty("uniqueId", "U$id")
        addProperty("parkId", "101")
        addProperty("plate", "辽B12345")
        addProperty("parkName", "胜利路停车场$id")
        addProperty("enterTime", "2024-03-05 08:00:00")
        addProperty("parkingTimeStr", "3小时0分")
        addProperty("parkingFee", fee)
        addProperty("paidMoney", if (state == "已缴费") fee else 0)
        addProperty("leftMoney", if (state == "已缴费") 0 else fee)
        addProperty("state", state)
    }.also { st.table("orders").add(it) }

    private fun deductions() = st.table("deductions")

    @Test
    fun icbcDeductionOpensWithTheBankSmsCodeAndAWrongCodeIsRefused() {
        val list = deductionList()
        assertTrue(AppHost.texts(list.get()).containsAll(listOf("工行代扣", "辽B12345", "去开通")))
        list.get().tap("去开通")
        val form = AppHost.next()!!
        assertTrue(form is OpenICBCDeductionActivity)
        assertTrue(AppHost.texts(form).containsAll(listOf("辽B12345", "借记卡")))
        form.type(R.id.et_name, "张三")
        form.type(R.id.et_id_no, "21028119900101123X")
        form.type(R.id.et_phone_num, "13900000005")
        form.type(R.id.et_bank_card_no, "6222")
        // The card number "6222" is too short, so the server returns the bank's rejection; the
        // toast shows that reason and no activity is started.
        form.click(R.id.btn_submit)
        // 银行拒绝：提示银行的原因，不进签约页
        assertEquals("银行卡号不正确", toast())
        assertNull(started())

        form.type(R.id.et_bank_card_no, "6222021234567890123")
        form.click(R.id.btn_submit)
        val sign = AppHost.next()!!
        assertTrue(sign is ICBCSignActivity)
        // The sign screen names the phone entered on the form, and the server records the SMS for
        // that phone.
        assertTrue(AppHost.texts(sign).contains("验证码将发送至您在银行预留的手机号13900000005"))
        val code = st.lastSms("13900000005")!!
        // Picks whichever of the two fixed codes differs from the real one, so the first attempt
        // always fails.
        sign.type(R.id.et_verify_code, if (code == "000000") "111111" else "000000")
        sign.click(R.id.btn_open)
        assertEquals("验证码错误", toast())
        assertFalse(sign.isFinishing)
        // A failed code keeps the single deduction row in state 0; the right code moves it to
        // state 1 and stores the card number.
        assertEquals(0, deductions().single().get("state").asInt)

        sign.type(R.id.et_verify_code, code)
        sign.click(R.id.btn_open)
        assertEquals("开通成功", toast())
        assertTrue(sign.isFinishing)
        assertEquals(1, deductions().single().get("state").asInt)
        assertEquals("6222021234567890123", deductions().single().get("cardNo").asString)
        // The sign result is delivered to the form first and then the form's result to the list,
        // passing back through both screens.
        shadowOf(form).receiveResult(sign.intent, shadowOf(sign).resultCode, null)
        returnTo(list, form)
        assertTrue(AppHost.texts(list.get()).contains("已开通"))
    }

    @Test
    fun icbcUnsignNeedsThePhoneReservedAtTheBank() {
        // A deduction that is already signed, with the phone reserved at the bank, so the list
        // shows it as opened.
        deductions().add(JsonObject().apply {
            addProperty("userId", "1")
            addProperty("plateNo", "辽B12345")
            addProperty("openType", "3")
            addProperty("state", 1)
            addProperty("phone", "13900000005")
        })
        val list = deductionList()
        list.get().tap("已开通")
        val unsign = AppHost.next()!!
        assertTrue(unsign is ICBCUnsignActivity)
        unsign.type(R.id.et_phone_num, "13900000006")
        unsign.click(R.id.btn_unsign)
        assertEquals("手机号与银行预留手机号不一致", toast())
        // A phone that does not match the reserved one is refused and the row stays; the matching
        // phone deletes it, and the list shows the open button again.
        assertEquals(1, deductions().size)

        unsign.type(R.id.et_phone_num, "13900000005")
        unsign.click(R.id.btn_unsign)
        assertEquals("解约成功", toast())
        assertTrue(unsign.isFinishing)
        assertTrue(deductions().isEmpty())
        returnTo(list, unsign)
        assertTrue(AppHost.texts(list.get()).contains("去开通"))
    }

    @Test
    fun payRecordsPageAndOpenTheirDetail() {
        st.table("orders").clear() // 只用本测试的订单
        // Twelve paid orders at 100 to 1200 cents and one unpaid order; only paid orders belong in
        // the records.
        for (i in 1..12) order(i, "已缴费", 100 * i)
        order(20, "待缴费", 500)
        val screen = open(ParkingPayRecordListActivity::class.java)
        val rv = screen.findViewById<RecyclerView>(R.id.parking_record_list_rv)
        assertTrue(AppHost.texts(screen).containsAll(listOf("缴费记录", "胜利路停车场1", "¥1.00")))
        // 第一页 10 条，滑到底加载其余 2 条，不含待缴费的
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        AppHost.pump(1000)
        // The first scroll reaches the end of page one and starts loading; after the pump the new
        // rows are there, and a second scroll reaches the end again.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        AppHost.pump(500)
        // 13 items: the 12 paid orders plus one more item, with the end-of-list text shown; the
        // unpaid order is not among them.
        assertEquals(13, rv.adapter!!.itemCount)
        assertTrue(AppHost.texts(screen).containsAll(listOf("胜利路停车场12", "没有更多了")))

        rv.scrollToPosition(0)
        AppHost.pump(300)
        // Position 0 is order 1 (¥1.00), and its detail shows it as completed.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = AppHost.next()!!
        assertTrue(detail is ParkRecordDetailActivity)
        AppHost.pump(800)
        assertTrue(AppHost.texts(detail).containsAll(listOf("胜利路停车场1", "辽B12345", "¥1.00", "已完成")))
    }

    @Test
    fun unpaidBillsArePaidFromTheWalletAndTheOrderIsChecked() {
        st.table("orders").clear() // 只用本测试的订单
        // Two unpaid orders, 800 + 400 = 1200 cents, selected by default ("合计：¥12.00"); order 3 is
        // still parking and has no fee.
        order(1, "待缴费", 800)
        order(2, "待缴费", 400)
        order(3, "停车中", 0)
        val screen = open(ParkingPayListActivity::class.java) as FragmentActivity
        assertTrue(AppHost.texts(screen).containsAll(listOf("停车缴费", "停车中", "欠费账单", "已选 2 笔", "合计：¥12.00", "批量缴费")))
        // 去掉一笔（停车中的排在前面，第 3 行是第二笔欠费）
        val rv = screen.findViewById<RecyclerView>(R.id.bill_list_recycler_view)
        // 欠费账单的详情：停车已结束
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = AppHost.next()!!
        AppHost.pump(800)
        assertTrue(AppHost.texts(detail).containsAll(listOf("胜利路停车场1", "已完成")))
        rv.scrollToPosition(2)
        AppHost.pump(300)
        val row = rv.findViewHolderForAdapterPosition(2)!!.itemView
        assertTrue(AppHost.texts(row).contains("胜利路停车场2"))
        // Unticking the second unpaid bill leaves 1 selected, 800 cents, and the button label
        // changes from batch pay to a single payment.
        row.findViewById<View>(R.id.item_check_layout).performClick()
        AppHost.pump(300)
        assertTrue(AppHost.texts(screen).containsAll(listOf("已选 1 笔", "合计：¥8.00", "缴费")))

        screen.click(R.id.batch_pay_btn)
        // 选微信：没有微信 app，不付款
        choosePayMethod(screen, 1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.pump(500)
        assertEquals("请先安装微信", toast())
        // With no WeChat app installed the payment is refused, and the order table's first row,
        // order 1, stays unpaid.
        assertEquals("待缴费", st.table("orders")[0].get("state").asString)

        screen.click(R.id.batch_pay_btn)
        choosePayMethod(screen, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.pump(1000)
        assertEquals("已缴费", st.table("orders")[0].get("state").asString)
        assertEquals("待缴费", st.table("orders")[1].get("state").asString)
        // Paying with method 0 takes 800 from the seeded 5000-cent wallet and marks only order 1
        // paid; order 2, unticked, stays unpaid.
        assertEquals(5000 - 800, st.user("13800000001").wallet)
        val check = AppHost.next()!!
        assertTrue(check is BillOrderCheckActivity)
        AppHost.pump(800)
        assertTrue(AppHost.texts(check).containsAll(listOf("批量缴费", "缴费成功", "¥8.00")))
    }

    /** 支付方式对话框里选第 index 项再确定 */
    private fun choosePayMethod(screen: FragmentActivity, index: Int) {
        // The payment dialog is a child fragment of one of the activity's fragments, so child
        // managers are searched and the most recent DialogFragment is taken.
        val fragment = screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().last()
        val dialog = fragment.dialog as AlertDialog
        // performItemClick selects the row in the list; the positive button then confirms that
        // choice.
        dialog.listView.performItemClick(dialog.listView, index, index.toLong())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.pump(300)
    }

    @Test
    fun plateBindingBindsAColourPlateAndMovesOneBoundByAnother() {
        val screen = open(PlateBindingActivity::class.java) as FragmentActivity
        assertTrue(AppHost.texts(screen).containsAll(listOf("添加车辆", "黄牌", "蓝牌", "绿牌")))
        // 绿牌（新能源）要 8 位：用车牌键盘输入
        screen.tap("绿牌")
        // The 8 keys are tapped on the on-screen plate keyboard, one tap each, and build
        // "辽BD12345" in the plate field.
        for (key in listOf("辽", "B", "D", "1", "2", "3", "4", "5")) screen.tap(key)
        assertEquals("辽BD12345", screen.findViewById<EditText>(R.id.plate_num_et).text.toString())
        screen.click(R.id.add_btn)
        assertEquals("车牌绑定成功", toast())
        assertTrue(screen.isFinishing)
        val car = st.table("cars").last()
        assertEquals("辽BD12345", car.get("plate").asString)
        // Choosing the green plate stores the colour as "绿色" on the new car row.
        assertEquals("绿色", car.get("color").asString)

        // 别人绑定的车牌：确认后转到本账号
        FunUtils.saveToken(st.login("13800000002"))
        val other = open(PlateBindingActivity::class.java) as FragmentActivity
        other.type(R.id.plate_num_et, "辽B12345")
        other.click(R.id.add_btn)
        val confirm = other.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ConfirmDialog>().single()
        assertTrue(AppHost.texts(confirm.requireView()).contains("该车牌已被其他账号绑定，确定绑定到本账号吗？"))
        confirm.requireView().findViewById<View>(R.id.confirm_btn).performClick()
        AppHost.pump(800)
        assertEquals("车牌绑定成功", toast())
        // After the confirm, the existing row for that plate has userId "2" instead of getting a
        // second copy.
        assertEquals("2", st.table("cars").single { it.get("plate").asString == "辽B12345" }.get("userId").asString)
    }

    @Test
    fun icbcSignCodeSentDuringTheFirstCountdownKeepsTheButtonOffUntilTheNewOneEnds() {
        // An unsigned deduction row with signNo S9, which matches the sub_result handed to the
        // sign screen.
        deductions().add(JsonObject().apply { addProperty("userId", "1"); addProperty("signNo", "S9"); addProperty("state", 0); addProperty("phone", "13900000005") })
        // The JSON is written without quotes; Gson parses it leniently into an object whose signNo
        // is S9.
        val sign = open(ICBCSignActivity::class.java) { putExtra("sub_result", Gson().fromJson("{signNo:S9}", ICBCSignSubResult::class.java)) }
        // 30 seconds of main-looper time pass before a second code is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        sign.click(R.id.tv_get_verify_code)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        // After 30 + 31 = 61 seconds in total the button must still be off, so it is the countdown
        // started by the second request, not the first one, that decides when it comes back on.
        assertFalse(sign.findViewById<View>(R.id.tv_get_verify_code).isEnabled)
    }
}
