package com.hikvision.carservice.ui.my.car

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.home.AddCarActivity
import com.hikvision.carservice.ui.home.SplashActivity
import com.hikvision.carservice.util.FunUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import parkserver.ParkServer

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

    private fun login(phone: String) {
        FunUtils.saveIsAgree(true)
        FunUtils.saveIsNew(false)
        FunUtils.saveToken(ParkServer.state().login(phone))
    }

    private fun cars(phone: String) = ParkServer.state().rows("cars", ParkServer.state().user(phone))

    /** 点开车牌键盘，逐个按键输入 */
    private fun type(activity: Activity, plate: String) {
        activity.findViewById<View>(R.id.inputView).performClick()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val keyboard = content.getChildAt(content.childCount - 1)
        plate.forEach { AppHost.viewWithText(keyboard, it.toString())!!.performClick() }
    }

    @Test
    fun bindNewEnergyPlateOpensMyCars() {
        login("13800000002")
        val add = AppHost.launch(AddCarActivity::class.java)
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
}
