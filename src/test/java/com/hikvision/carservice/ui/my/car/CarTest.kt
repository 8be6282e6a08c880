/*
 * Tests the car screens: binding a plate through the custom plate keyboard, the splash redirect
 * for users without a car, the my-cars list with its default, balance-pay, delete and limit
 * actions, and two versions of car certification with gallery photos. Each test resets the server,
 * logs in a user, and checks results both in the UI and in the server's cars table. Extra cars are
 * inserted into the server with addCar before the list is launched. Gallery results are delivered
 * by hand through Robolectric's shadow activity, since no real picker runs.
 */
package com.hikvision.carservice.ui.my.car

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.home.AddCarActivity
import com.hikvision.carservice.ui.home.SplashActivity
import com.hikvision.carservice.util.FunUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import parkserver.ParkServer
import java.io.File

/**
 * 我的车辆：绑定车牌、车辆列表（默认、余额支付、删除、上限）、带照片的车辆认证
 */
@RunWith(RobolectricTestRunner::class)
class CarTest {

    @Before
    fun setUp() {
        AppHost.startServer()
        ParkServer.state().reset()
    }

    /**
     * Marks the agreement as accepted and the user as not new, then stores a fresh server login
     * token for the phone.
     */
    private fun login(phone: String) {
        FunUtils.saveIsAgree(true)
        FunUtils.saveIsNew(false)
        FunUtils.saveToken(ParkServer.state().login(phone))
    }

    private fun cars(phone: String) = ParkServer.state().rows("cars", ParkServer.state().user(phone))

    /** 点开车牌键盘，逐个按键输入 */
    private fun type(activity: Activity, plate: String) {
        // Clicking the input view opens the plate keyboard, which is taken to be the last child of
        // the content view. Each character is then clicked by its label, so every character of the
        // plate must exist as key text.
        activity.findViewById<View>(R.id.inputView).performClick()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val keyboard = content.getChildAt(content.childCount - 1)
        plate.forEach { AppHost.viewWithText(keyboard, it.toString())!!.performClick() }
    }

    @Test
    fun bindNewEnergyPlateOpensMyCars() {
        login("13800000002")
        val add = AppHost.launch(AddCarActivity::class.java)
        // An eight-character plate is stored with the color 绿色. The yellow-plate test stores a
        // seven-character plate as 黄色.
        type(add, "辽BD12345")
        add.findViewById<View>(R.id.tvCommit).performClick()
        AppHost.pump(1500)
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        val car = cars("13800000002").single()
        assertEquals("辽BD12345", car.get("plate").asString)
        assertEquals("绿色", car.get("color").asString)
        // 单独打开时它是任务里唯一的页面，关闭前还会打开首页
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        assertTrue(started.any { it.component!!.className == MyCarActivity::class.java.name })
        val myCars = AppHost.launch(MyCarActivity::class.java)
        AppHost.pump(1500)
        assertTrue(AppHost.texts(myCars).contains("辽BD12345"))
        assertTrue(add.isFinishing)
    }

    @Test
    fun shortPlateIsNotSentAndYellowPlateHasSevenCells() {
        login("13800000002")
        val add = AppHost.launch(AddCarActivity::class.java)
        // A six-character plate is rejected on the page: no car reaches the server and no toast
        // appears. The check button then switches to the mode used for 黄色 plates.
        type(add, "辽B123")
        add.findViewById<View>(R.id.tvCommit).performClick()
        AppHost.pump(1000)
        assertTrue(cars("13800000002").isEmpty())
        assertNull(ShadowToast.getLatestToast())
        add.findViewById<CheckBox>(R.id.checkButton).performClick()
        type(add, "辽B12345")
        add.findViewById<View>(R.id.tvCommit).performClick()
        AppHost.pump(1500)
        val car = cars("13800000002").single()
        assertEquals("辽B12345", car.get("plate").asString)
        assertEquals("黄色", car.get("color").asString)
    }

    @Test
    fun userWithoutCarIsAskedToAddOneAndMaySkip() {
        login("13800000002")
        // Removing the startUp adverts and pumping 3000 ms lets the splash move on to the add-car
        // page, which offers the skip action.
        ParkServer.state().table("adverts").removeIf { it.get("position").asString == "startUp" }
        AppHost.launch(SplashActivity::class.java)
        AppHost.pump(3000)
        val add = AppHost.next() as AddCarActivity
        val skip = add.findViewById<TextView>(R.id.tv_right_text)
        assertEquals("先跳过", skip.text.toString())
        skip.performClick()
        assertTrue(AppHost.next() is MainActivity)
        assertTrue(add.isFinishing)
    }

    /** 直接在服务端给用户加一辆车 */
    private fun addCar(userId: String, id: Int, plate: String) {
        // The row holds only the fields the list reads: a blue plate, not default, balance pay
        // off, and certification status 0. The list shows status 0 as 去认证, which certifyPage
        // relies on.
        ParkServer.state().table("cars").add(JsonObject().apply {
            addProperty("id", id); addProperty("userId", userId); addProperty("plate", plate)
            addProperty("color", "蓝色"); addProperty("isDefault", 0); addProperty("balanceDeductionState", 0); addProperty("carAuthStatus", 0)
        })
    }

    private fun myCars(): Activity = AppHost.launch(MyCarActivity::class.java).also { AppHost.pump(1500) }

    /** 列表里显示这个车牌的一行 */
    private fun row(page: Activity, plate: String): View {
        // Scans only the rows currently attached to the RecyclerView. It throws
        // NoSuchElementException if no row shows the plate.
        val list = page.findViewById<RecyclerView>(R.id.recyclerview)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.plate_tv)?.text?.toString() == plate }
    }

    /** ToastUtils 的提示是自带布局的 Toast，文字在它的视图里 */
    private fun utilToast() = ShadowToast.getLatestToast()?.view?.let { AppHost.texts(it).firstOrNull() }

    /**
     * Searches the whole cars table, across all users, and takes the first row with the plate.
     */
    private fun car(plate: String) = ParkServer.state().table("cars").first { it.get("plate").asString == plate }

    @Test
    fun myCarsSetDefaultAndBalancePay() {
        login("13800000001")
        addCar("1", 2, "辽B54321")
        val page = myCars()
        // Making the second car the default must clear the flag on the first car, both on the
        // server and in the first row's checkbox.
        row(page, "辽B54321").findViewById<CheckBox>(R.id.default_cb).performClick()
        AppHost.pump(1500)
        assertEquals(0, car("辽B12345").get("isDefault").asInt)
        assertEquals(1, car("辽B54321").get("isDefault").asInt)
        assertEquals("设置成功！", utilToast())
        assertFalse(row(page, "辽B12345").findViewById<CheckBox>(R.id.default_cb).isChecked)
        // 余额支付：点开关先弹窗，确认开启后才改
        val toggle = row(page, "辽B12345").findViewById<ToggleButton>(R.id.pay_tb)
        // The first click only opens a confirm dialog. The toggle stays unchecked until 开启 is
        // confirmed, after which the server value becomes 1.
        toggle.performClick()
        assertFalse(toggle.isChecked)
        AppHost.viewWithText(page.window.decorView, "开启")!!.performClick()
        AppHost.pump(1500)
        assertEquals(1, car("辽B12345").get("balanceDeductionState").asInt)
        assertTrue(row(page, "辽B12345").findViewById<ToggleButton>(R.id.pay_tb).isChecked)
        // 更多里关闭：确认框的“狠心关闭”
        row(page, "辽B12345").findViewById<View>(R.id.more_iv).performClick()
        AppHost.viewWithText(page.window.decorView, "关闭余额支付")!!.performClick()
        AppHost.viewWithText(page.window.decorView, "狠心关闭")!!.performClick()
        AppHost.pump(1500)
        assertEquals(0, car("辽B12345").get("balanceDeductionState").asInt)
    }

    @Test
    fun deleteAsksThenUnbindsAndAddOpensAddCar() {
        login("13800000001")
        val page = myCars()
        row(page, "辽B12345").findViewById<View>(R.id.delete_iv).performClick()
        // The dialog text goes on after the question, hence startsWith. Confirming unbinds the
        // only car, and the list switches to its empty message.
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(AppHost.texts(dialog).any { it.startsWith("确定删除辽B12345?") })
        AppHost.viewWithText(dialog, "确定删除")!!.performClick()
        AppHost.pump(1500)
        assertTrue(cars("13800000001").isEmpty())
        assertEquals("解绑成功！", utilToast())
        assertTrue(AppHost.texts(page).contains("暂无车辆，快去添加吧"))
        page.findViewById<View>(R.id.addLayout).performClick()
        assertTrue(AppHost.next() is AddCarActivity)
    }

    @Test
    fun addStopsAtThreeCars() {
        login("13800000001")
        // The seeded car plus these two gives the user three cars. The add button must then show
        // the limit toast and start no activity.
        addCar("1", 2, "辽B54321")
        addCar("1", 3, "辽B67890")
        val page = myCars()
        page.findViewById<View>(R.id.addLayout).performClick()
        assertEquals("已达到上限...", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** 点照片格，选“从相册图库选择”，相册返回一张图片 */
    private fun pickPhoto(page: Activity, slot: Int) {
        page.findViewById<View>(slot).performClick()
        AppHost.viewWithText(page.window.decorView, "从相册图库选择")!!.performClick()
        galleryReturnsPhoto(page)
    }

    private fun galleryReturnsPhoto(page: Activity) {
        // The chooser must have started the picker with request code 188. The test answers it with
        // a temp copy of the server's icon and pumps so the page can handle the result.
        val gallery = shadowOf(page).nextStartedActivityForResult
        assertEquals(188, gallery.requestCode)
        val file = File.createTempFile("car", ".png").apply { writeBytes(ParkServer.state().files["icon.png"]!!) }
        val media = LocalMedia().apply { path = file.path; realPath = file.path; mimeType = "image/jpeg" }
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        AppHost.pump(1200)
    }

    /** 从车辆列表的“去认证”进认证页，填好车主信息并上传三张照片 */
    private fun certifyPage(): Activity {
        login("13800000001")
        // Camera and storage permissions are granted before any photo slot is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val list = myCars()
        val auth = row(list, "辽B12345").findViewById<TextView>(R.id.auth_tv)
        assertEquals("去认证", auth.text.toString())
        auth.performClick()
        val page = AppHost.next() as CarCheckActivity1
        assertEquals("辽B12345", page.intent.getStringExtra("plate"))
        page.findViewById<EditText>(R.id.nameTv).setText("张三")
        page.findViewById<EditText>(R.id.IdCardTv).setText("21028119900101123X")
        // Fills the three photo slots in order. Each pick goes through the chooser's album option
        // and then the gallery result.
        listOf(R.id.img, R.id.img1, R.id.img2).forEach { pickPhoto(page, it) }
        return page
    }

    @Test
    fun certifyWithPhotosGoesToReview() {
        val page = certifyPage()
        page.findViewById<View>(R.id.submit).performClick()
        AppHost.pump(1500)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
        val car = car("辽B12345")
        // A submitted certification sets the car's status to 2, and the list then shows 审核中. The
        // name of the head photo, taken from after name=, must point to a stored upload larger
        // than 100 bytes.
        assertEquals(2, car.get("carAuthStatus").asInt)
        val photo = car.get("carHead").asString.substringAfter("name=")
        assertTrue(File("target/uploads", photo).length() > 100)
        assertTrue(AppHost.texts(myCars()).contains("审核中"))
    }

    @Test
    fun deletedPhotoIsNotSubmitted() {
        val page = certifyPage()
        // Deleting the car-head photo makes submit stop with the head-photo toast, and the status
        // stays 0.
        page.findViewById<View>(R.id.deleteBtn).performClick()
        page.findViewById<View>(R.id.submit).performClick()
        AppHost.pump(1000)
        assertEquals("请上传车头照片", ShadowToast.getTextOfLatestToast())
        assertEquals(0, car("辽B12345").get("carAuthStatus").asInt)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // 旧版页面用 setImageURI 显示所选图片，要真正解码
    fun olderCheckReadsTheLicenceThenShowsTheResult() {
        login("13800000001")
        // The older page is opened directly with plate and id extras. Picking the licence photo
        // must fill the code and name fields, which are checked before submitting.
        val intent = Intent(RuntimeEnvironment.getApplication(), CarCheckActivity::class.java).putExtra("plate", "辽B12345").putExtra("id", "1")
        val page = AppHost.launch(intent)
        page.findViewById<View>(R.id.upload_layout).performClick()
        galleryReturnsPhoto(page)
        assertEquals("LSVAM4187C2184147", page.findViewById<EditText>(R.id.code_et).text.toString())
        assertEquals("张三", page.findViewById<EditText>(R.id.name_et).text.toString())
        page.findViewById<View>(R.id.submit).performClick()
        AppHost.pump(1500)
        assertEquals(2, car("辽B12345").get("carAuthStatus").asInt)
        val result = AppHost.next() as CarCheckResultlActivity
        assertTrue(AppHost.texts(result).contains("认证信息已提交"))
    }
}
