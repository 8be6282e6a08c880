/*
 * Robolectric tests for the monthly-package and berth-booking screens, run against an in-process
 * ParkServer. setUp resets the server, logs in and stores a location, and each test then drives
 * the screens: package rules paged in and their parks shown, a package bought with a plate and a
 * berth from the wallet, the parks a rule covers opening a park detail, and bookable parks listed,
 * booked and searched. Results handed between screens are passed back by hand with receiveResult,
 * and screens started by a click are read with nextStarted and launched with AppHost.launch.
 */
package com.hikvision.park

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cloud.api.ApiClient
import com.cloud.api.ApiDataCache
import com.cloud.api.bean.ParkingInfo
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hikvision.carservice.AppHost
import android.view.inputmethod.EditorInfo
import com.hikvision.carservice.ben.PartListBean
import com.hikvision.carservice.ui.home.HomeSearchActivity
import com.hikvision.carservice.ui.map.MapActivity
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.util.PreferenceUtil
import com.hikvision.park.bag.BagOrderCreateActivity
import com.hikvision.park.bag.checkorder.BagOrderCheckActivity
import com.hikvision.park.bag.chooseberth.ChooseBerthActivity
import com.hikvision.park.bag.rule.BagRuleActivity
import com.hikvision.park.user.vehicle.list.PlateListActivity
import java.time.LocalDate
import com.hikvision.park.bag.suitableparkings.SuitableParkingListActivity
import com.hikvision.park.book.BookParkingListActivity
import com.hikvision.park.book.bookberth.BookOrderCreateActivity
import com.hikvision.park.detail.ParkingDetailActivity
import com.hikvision.park.wafangdian.R
import org.junit.Assert.assertEquals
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

/**
 * 其他版本的页面：包月套餐列表（分页、规则的车场）、适用停车场和车场详情、可预订车场和预订车位
 */
@RunWith(RobolectricTestRunner::class)
class BagBookTest {

    /**
     * A getter, so each use reads the current application.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppHost.startServer()
        ParkServer.state().reset()
        // The token must be saved before any screen that calls the server is launched.
        FunUtils.saveToken(ParkServer.state().login("13800000001"))
        // 人民广场停车场旁
        FunUtils.saveLatitude("39.6270")
        // The stored coordinates set where distances and the nearby order of parks are measured
        // from.
        FunUtils.saveLongitude("122.0090")
    }

    /**
     * Pops the most recent intent started from the application, or null if none is queued.
     */
    private fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Extension on Activity so tests can write screen.list(id) to get a RecyclerView.
     */
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    @Test
    fun bagRulesLoadByPagesAndShowTheParksOfARule() {
        // Adds nine rules, 4 to 12, each for 市中心医院停车场, so the list has to load a second page.
        for (i in 4..12) {
            ParkServer.state().table("monthRules").add(JsonParser.parseString(
                """{"ruleId":"$i","ruleName":"规则$i","newEnergy":0,"priceText":"${i}元/月",
                   "parkInfos":[{"parkId":"P003","parkingName":"市中心医院停车场","parkingAddr":"医院路"}],"packages":[]}""").asJsonObject)
        }
        // 办理时把页面带来的参数交给车场对话框
        val screen = AppHost.launch(Intent(app, BagRuleActivity::class.java).putExtra("busi_type", 1))
        AppHost.pump(1000)
        val texts = AppHost.texts(screen)
        assertTrue(texts.toString(), texts.containsAll(listOf("包月套餐", "城区路内月卡", "30.00元/月起", "适用停车场", "站前广场停车场", "燃油车")))
        val list = screen.list(R.id.rv_bag_rule)
        // The first page holds ten rules, plus one more adapter item.
        assertEquals(10 + 1, list.adapter!!.itemCount)
        // 滑到底加载下一页，最后一页不足一页时提示没有更多
        list.scrollToPosition(10)
        AppHost.pump(1000)
        assertEquals(12 + 1, list.adapter!!.itemCount)
        list.scrollToPosition(12)
        AppHost.pump(300)
        assertTrue(AppHost.texts(screen).containsAll(listOf("规则12", "没有更多了")))

        // 办理：弹出这条规则的车场
        list.scrollToPosition(0)
        AppHost.pump(300)
        // The first rule's buy label opens the dialog listing that rule's parks.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.tv_buy_label).performClick()
        AppHost.pump(200)
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(AppHost.texts(dialog.window!!.decorView).containsAll(listOf("人民广场停车场", "市中心医院停车场")))
        // 多个车场的规则点"适用停车场"打开车场列表
        AppHost.viewWithText(list.getChildAt(0), "适用停车场")!!.performClick()
        // This rule covers more than one park, so the click starts SuitableParkingListActivity
        // with the parks as a serializable list.
        val intent = nextStarted()
        assertEquals(SuitableParkingListActivity::class.java.name, intent.component!!.className)
        val parks = intent.getSerializableExtra("park_info_list") as List<*>
        assertEquals(listOf("人民广场停车场", "市中心医院停车场"), parks.map { (it as ParkingInfo).parkingName })
    }

    @Test
    fun buyAPackageWithAPlateAndALockBerthFromTheWallet() {
        // Fetches the logged-in user's info and caches it before the package screens open.
        ApiClient.create(app).userInfo(FunUtils.getToken()).subscribe { ApiDataCache.getInstance(app).saveUserInfo(it) }
        AppHost.pump(500)
        // 包月规则 → 火车站停车场月卡的车场对话框 → 办理
        val rules = AppHost.launch(Intent(app, BagRuleActivity::class.java).putExtra("busi_type", 1))
        AppHost.pump(1000)
        // The rule at adapter position 1 is the one whose dialog leads to the 站前广场停车场 package.
        rules.list(R.id.rv_bag_rule).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_buy_label).performClick()
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.buy_btn).performClick()
        val screen = AppHost.next() as BagOrderCreateActivity
        AppHost.pump(1500)
        val today = LocalDate.now()
        // The package ends one day short of a month later: starting on the 15th, it ends on the
        // 14th of the next month.
        assertTrue(AppHost.texts(screen).containsAll(listOf("办理包月", "站前广场停车场", "瓦房店市站前街1号", "1个月\n40.00元", "6个月\n210.00元",
            "¥40.00", today.toString(), today.plusMonths(1).minusDays(1).toString(), "请选择车辆")))
        // 车辆：能办的车牌点了即选中
        screen.findViewById<View>(R.id.plate_info_layout).performClick()
        val plates = AppHost.next() as PlateListActivity
        AppHost.pump(800)
        val plateList = plates.findViewById<ListView>(R.id.choice_lv)
        // The first plate in the list is one that can take the package, so one tap selects it.
        plateList.performItemClick(plateList.getChildAt(0), 0, 0)
        // The plate chosen on PlateListActivity is passed back to the order screen by hand.
        shadowOf(screen).receiveResult(plates.intent, shadowOf(plates).resultCode, shadowOf(plates).resultIntent)
        AppHost.pump(300)
        assertTrue(AppHost.texts(screen).contains("辽B·12345"))
        // 带锁车位：先给第一个空位，两层时到选车位页面换
        screen.findViewById<View>(R.id.has_lock_berth_rb).performClick()
        // Choosing a berth with a lock fills in the first free berth, B1-08.
        assertEquals("B1-08", screen.findViewById<TextView>(R.id.berth_tv).text.toString())
        screen.findViewById<View>(R.id.berth_num_layout).performClick()
        val berths = AppHost.next() as ChooseBerthActivity
        val berthList = berths.findViewById<ListView>(R.id.choice_lv)
        // Row 1 of the berth list is B2-01, which replaces the default.
        berthList.performItemClick(berthList.getChildAt(1), 1, 1)
        shadowOf(screen).receiveResult(berths.intent, shadowOf(berths).resultCode, shadowOf(berths).resultIntent)
        assertEquals("B2-01", screen.findViewById<TextView>(R.id.berth_tv).text.toString())
        // 余额支付，确认后到订单确认页
        screen.findViewById<View>(R.id.pay_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.pump(1500)
        // After the positive button confirms the wallet payment, the order screen finishes and
        // opens the check screen.
        assertTrue(screen.isFinishing)
        val check = AppHost.next() as BagOrderCheckActivity
        AppHost.pump(800)
        assertTrue(AppHost.texts(check).containsAll(listOf("支付成功", "辽B12345\n车位 B2-01\n$today 至 ${today.plusMonths(1).minusDays(1)}")))
        val card = ParkServer.state().table("monthCards").last()
        assertEquals(listOf("2", "辽B12345", "B2-01"), listOf("ruleId", "plateNo", "berthNo").map { card.get(it).asString })
        // The one-month package costs 40.00, so 5000 − 4000 = 1000 is left.
        assertEquals(5000 - 4000, ParkServer.state().user("13800000001").wallet)
    }

    @Test
    fun suitableParksListAndATapOpensTheParkDetail() {
        // 城区路内月卡的车场
        val parks = Gson().fromJson(ParkServer.state().table("monthRules")[0].get("parkInfos"), Array<ParkingInfo>::class.java).toCollection(ArrayList())
        val screen = AppHost.launch(Intent(app, SuitableParkingListActivity::class.java).putExtra("park_info_list", parks))
        AppHost.pump(300)
        assertTrue(AppHost.texts(screen).containsAll(listOf("适用停车场", "人民广场停车场", "瓦房店市岭东街18号")))
        screen.list(R.id.suitable_parking_list_rv).getChildAt(1).performClick()
        val intent = nextStarted()
        // The second row opens the park detail with park_id 3.
        assertEquals(3L, intent.getLongExtra("park_id", 0))
        // Changed after the intent is captured but before the detail launches, so "空余车位 7/60"
        // shows the detail screen reads the count from the server.
        ParkServer.state().table("parks").first { it.get("parkId").asString == "P003" }.addProperty("spaceLeftNum", 7)
        val detail = AppHost.launch(intent)
        AppHost.pump(1000)
        assertTrue(AppHost.texts(detail).containsAll(listOf("车场详情", "市中心医院停车场", "瓦房店市岭东街18号", "空余车位 7/60")))
    }

    @Test
    fun bookableParksGroupedWithSpacesAndDistanceThenBookABerth() {
        val screen = AppHost.launch(BookParkingListActivity::class.java)
        AppHost.pump(1000)
        val texts = AppHost.texts(screen)
        // 预订中的万达广场在前，其余附近车场按距离
        assertTrue(texts.containsAll(listOf("车位预订", "已预订车场", "万达广场地下停车场", "可预订车位 3 个", "附近可预订车场", "人民广场停车场", "可预订车位 2 个")))
        // The park already booked is listed in its own group before the nearby parks.
        assertTrue(texts.indexOf("已预订车场") < texts.indexOf("附近可预订车场"))
        assertTrue(texts.indexOf("人民广场停车场") < texts.indexOf("市中心医院停车场"))
        // At least one row shows a distance as whole metres followed by m.
        assertTrue(texts.any { it.endsWith("m") && it.dropLast(1).toIntOrNull() != null })

        // The text view's grandparent is the clickable row.
        val row = AppHost.viewWithText(screen.window.decorView, "市中心医院停车场")!!.parent.parent as android.view.View
        row.performClick()
        val intent = nextStarted()
        assertEquals(BookOrderCreateActivity::class.java.name, intent.component!!.className)
        val book = AppHost.launch(intent)
        assertTrue(AppHost.texts(book).containsAll(listOf("市中心医院停车场", "瓦房店市岭东街18号")))
        book.findViewById<EditText>(R.id.plate_no_et).setText("辽B12345")
        book.findViewById<android.view.View>(R.id.confirm_btn).performClick()
        AppHost.pump(1000)
        assertEquals("预订成功", ShadowToast.getTextOfLatestToast())
        assertTrue(book.isFinishing)
        assertEquals(listOf("辽B12345"), ParkServer.state().table("bookOrders").filter { it.get("parkId").asString == "P003" }.map { it.get("plateNo").asString })

        // 唯一的可预订车位已被占用
        val again = AppHost.launch(intent)
        again.findViewById<EditText>(R.id.plate_no_et).setText("辽B66666")
        again.findViewById<android.view.View>(R.id.confirm_btn).performClick()
        AppHost.pump(1000)
        assertEquals("该车场暂无可预订车位", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ParkServer.state().table("bookOrders").count { it.get("parkId").asString == "P003" })
    }

    @Test
    fun bookListSearchFindsParksByKeywordAndOpensOneOnTheMap() {
        // The stored city is passed to the search screen as locate_city.
        PreferenceUtil.saveString("city", "瓦房店")
        // A saved search for 医院 in this city, so the search screen shows it as history.
        ParkServer.state().table("searchHistory").add(JsonParser.parseString("""{"userId":"1","city":"瓦房店","keyword":"医院"}""").asJsonObject)
        val screen = AppHost.launch(BookParkingListActivity::class.java) as androidx.appcompat.app.AppCompatActivity
        AppHost.pump(500)
        shadowOf(screen).clickMenuItem(R.id.search)
        val search = AppHost.next() as HomeSearchActivity
        assertEquals("瓦房店", search.intent.getStringExtra("locate_city"))
        AppHost.pump(1500)
        assertTrue(AppHost.texts(search).contains("医院"))
        val field = search.findViewById<EditText>(R.id.etSearch)
        field.setText("万达")
        // The IME search action starts the keyword search for 万达.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.pump(1500)
        assertTrue(AppHost.texts(search).contains("万达广场地下停车场"))
        search.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0).performClick()
        val map = nextStarted()
        assertEquals(MapActivity::class.java.name, map.component!!.className)
        // The tapped result opens MapActivity with a PartListBean whose id is "5".
        assertEquals("5", (map.getSerializableExtra("bean") as PartListBean).id)
    }
}
