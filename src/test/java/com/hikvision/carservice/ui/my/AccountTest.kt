/*
 * Drives the login, "Me" tab and account screens end to end under Robolectric: each test types
 * into and taps the real activities, lets the app run with AppHost.pump, then checks texts on
 * screen, the latest toast, what FunUtils stored and the ParkServer state. setUp starts and resets
 * the server and saves the agreement and not-new flags before any screen is launched, and login()
 * writes a server-issued token for tests that must start signed in. Opened pages are read from
 * Robolectric's queue of started activities, where each started() call removes one entry, so the
 * order of reads matters. SMS codes come from server.lastSms, and deliverAuth sends a WeChat SDK
 * authorization response into the app.
 */
package com.hikvision.carservice.ui.my

import android.content.pm.PackageManager
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.app.NotificationManagerCompat
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.my.login.BindPhoneActivity
import com.hikvision.carservice.ui.my.login.ForgetPswActivity
import com.hikvision.carservice.ui.my.login.LoginActivity
import com.hikvision.carservice.ui.my.login.LoginWithPswActivity
import com.hikvision.carservice.ui.my.model.LoginWxBean
import com.hikvision.carservice.ui.my.model.UserInfoBean
import com.hikvision.carservice.ui.my.setting.AboutActivity
import com.hikvision.carservice.ui.my.setting.AccountCancellationActivity
import com.hikvision.carservice.ui.my.setting.ChangeNickNameActivity
import com.hikvision.carservice.ui.my.setting.ChangePhone2Activity
import com.hikvision.carservice.ui.my.setting.ChangePhoneActivity
import com.hikvision.carservice.ui.my.setting.ChangePswActivity
import com.hikvision.carservice.ui.my.setting.MyInfoActivity
import com.hikvision.carservice.ui.my.setting.SettingActivity
import com.hikvision.carservice.ui.my.setting.SettingPswActivity
import com.hikvision.carservice.ui.my.setting.SureCancellationActivity
import com.hikvision.carservice.util.FunUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import parkserver.ParkServer
import java.io.File
import java.time.Duration

/**
 * 登录、“我的”页和账号相关页面：在真实页面里输入、点击，读屏幕和服务端替身的状态
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * Getters are re-evaluated on every access, so each use reads the current application and
     * whatever ParkServer.state() returns after setUp has reset it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = ParkServer.state()

    /**
     * Runs before every test so that each test starts from fresh server data and the same stored
     * flags.
     */
    @Before
    fun setUp() {
        AppHost.startServer()
        server.reset()
        FunUtils.saveIsAgree(true)
        FunUtils.saveIsNew(false)
    }

    /**
     * Skips the login screens by asking the server for a token for this phone and storing the
     * token and phone the way the app keeps them; tests call it before launching any page that
     * needs a signed-in user.
     */
    private fun login(phone: String) {
        FunUtils.saveToken(server.login(phone))
        FunUtils.savePhoneNum(phone)
    }

    /**
     * setText fires the field's text watchers, so enabling rules bound to input length see the
     * change at once.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * The double-bang makes the test fail immediately with an exception when no view shows the
     * given text.
     */
    private fun Activity.tapText(text: String) = AppHost.viewWithText(window.decorView, text)!!.performClick()

    /** 列表的一行（点整行） */
    private fun Activity.tapRow(text: String) = (AppHost.viewWithText(window.decorView, text)!!.parent as View).performClick()

    /**
     * Sets the agreement checkbox directly instead of clicking it, so it ends up checked even if
     * it was already checked; a click would toggle it off.
     */
    private fun Activity.tick() {
        findViewById<CheckBox>(R.id.checkTv).isChecked = true
    }

    /**
     * Lets tests check that buttons are disabled by input rules without tapping them.
     */
    private fun Activity.enabled(id: Int) = findViewById<View>(id).isEnabled

    /** 下一个被打开的页面的类名（不打开它） */
    private fun started(): String? = shadowOf(app).nextStartedActivity?.component?.className

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Opens the main page on the "Me" tab and lets the tab load its data.
     */
    private fun meTab(): MainActivity {
        val main = AppHost.launch(MainActivity::class.java) as MainActivity
        main.findViewById<RadioButton>(R.id.rb_me).performClick()
        AppHost.pump(1500)
        // Clears activities started during launch, so the next started() only sees pages opened by
        // the test's own taps.
        shadowOf(app).clearNextStartedActivities()
        return main
    }

    /** 取验证码：点按钮，从服务端读它“发出”的短信 */
    private fun Activity.getCode(phone: String): String {
        // The code is never typed by hand: the button makes the server record an SMS, and the test
        // reads that code back.
        tap(R.id.verifyCode_tv)
        AppHost.pump(800)
        return server.lastSms(phone)
    }

    @Test
    fun meTabLoggedOutSendsTapsToLogin() {
        val main = meTab()
        assertTrue(AppHost.texts(main).contains("登录/注册"))
        main.tap(R.id.tvLogin)
        assertEquals(LoginActivity::class.java.name, started())
        main.tapRow("设置")
        assertEquals(LoginActivity::class.java.name, started())
        main.tap(R.id.tvCar)
        assertEquals(LoginActivity::class.java.name, started())
        // 未登录时下拉刷新也会结束
        val refresh = main.supportFragmentManager.fragments.first { it is MyCenterFragment }.requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        refresh.autoRefresh()
        AppHost.pump(300)
        // autoRefresh only returns true when no refresh is still running, so a true result here
        // shows that the first refresh ended without a signed-in user.
        assertTrue(refresh.autoRefresh())
    }

    @Test
    fun meTabShowsUserAdvertAndOpensScreens() {
        login("13800000001")
        val main = meTab()
        // The nickname and balance come from the server's seeded user that login() signed in.
        assertTrue(AppHost.texts(main).containsAll(listOf("张三", "¥ 50.00")))
        assertEquals("1", main.findViewById<TextView>(R.id.tvCarValue).text.toString())
        main.tapRow("设置")
        assertEquals(SettingActivity::class.java.name, started())
        main.tap(R.id.name_tv)
        val info = shadowOf(app).nextStartedActivity
        assertEquals(MyInfoActivity::class.java.name, info.component!!.className)
        // The profile page receives the user as a serializable extra under "userInfo".
        assertEquals("张三", (info.getSerializableExtra("userInfo") as UserInfoBean).nickName)
        main.tap(R.id.ivAd)
        assertEquals(ViewDocActivity::class.java.name, started())
        AppHost.pump(1000)
        // The ad tap is reported to the server, which raises clickNum on the advert whose position
        // is "user" from 0 to 1.
        assertEquals(1, server.table("adverts").first { it.get("position").asString == "user" }.get("clickNum").asInt)
    }

    @Test
    fun smsCodeLoginRegistersAndOpensMain() {
        val login = AppHost.launch(LoginActivity::class.java)
        login.type(R.id.phone_et, "13900000009")
        // getCode taps the button first, so the code typed is the one the server sent to this new
        // number.
        login.type(R.id.verity_code_et, login.getCode("13900000009"))
        login.tick()
        login.tap(R.id.submit)
        AppHost.pump(1500)
        assertTrue(FunUtils.isLogin())
        // Logging in with an unknown number creates the user on the server.
        assertNotNull(server.user("13900000009"))
        assertEquals(MainActivity::class.java.name, started())
        // The login page finishes itself after opening the main page.
        assertTrue(login.isFinishing)
    }

    @Test
    fun smsLoginChecksPhoneAgreementAndCode() {
        val login = AppHost.launch(LoginActivity::class.java)
        // Ten digits keep the code button disabled; the next number has eleven digits but starts
        // with 2, so it passes the length rule and is rejected with a format toast.
        login.type(R.id.phone_et, "1390000000")
        assertFalse(login.enabled(R.id.verifyCode_tv))
        login.type(R.id.phone_et, "23900000009")
        login.tap(R.id.verifyCode_tv)
        AppHost.pump(800)
        assertEquals("手机号格式不正确", toast())
        login.type(R.id.phone_et, "13900000009")
        // A five-digit code keeps submit disabled; the six-digit code enables it.
        login.type(R.id.verity_code_et, "12345")
        assertFalse(login.enabled(R.id.submit))
        login.type(R.id.verity_code_et, "123456")
        login.tap(R.id.submit)
        // Without the agreement ticked, submit shows the agreement dialog instead of logging in.
        assertTrue(AppHost.texts(login).contains(login.getString(R.string.login_agreement_tips)))
        login.tapText("知道了")
        login.tick()
        login.tap(R.id.submit)
        AppHost.pump(800)
        // Submitting before any code was requested is refused on the client side.
        assertEquals("请先获取验证码", toast())
        val sent = login.getCode("13900000009")
        // Always types a code that differs from the sent one: if "000000" was sent, "111111" is
        // used, otherwise "000000".
        login.type(R.id.verity_code_et, if (sent == "000000") "111111" else "000000")
        login.tap(R.id.submit)
        AppHost.pump(800)
        assertEquals("验证码错误", toast())
        assertFalse(FunUtils.isLogin())
        // A failed code login leaves no user behind on the server.
        assertNull(server.user("13900000009"))
    }

    @Test
    fun loginKeepsTheShopUrlWhenTheServerHasNone() {
        FunUtils.saveShopUrl("https://shop.parking.example/")
        // Removes shopUrl from the server's system settings, so the value saved before launch must
        // survive the login page's fetch.
        server.sys.remove("shopUrl")
        AppHost.launch(LoginActivity::class.java)
        AppHost.pump(1000)
        assertEquals("https://shop.parking.example/", FunUtils.getShopUrl())
    }

    @Test
    fun passwordLoginOpensMain() {
        AppHost.launch(LoginActivity::class.java).tap(R.id.login_psw_tv)
        val psw = AppHost.next() as LoginWithPswActivity
        psw.type(R.id.phone_et, "13800000001")
        psw.type(R.id.psw_et, "abc123456")
        psw.tick()
        psw.tap(R.id.submit)
        AppHost.pump(1500)
        // server.tokens maps each issued token to a phone, so the stored token must resolve to
        // this user.
        assertEquals(server.user("13800000001").phone, server.tokens[FunUtils.getToken()])
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test
    fun passwordLoginChecksPassword() {
        val psw = AppHost.launch(LoginWithPswActivity::class.java)
        psw.tick()
        psw.type(R.id.phone_et, "13800000001")
        // A three-letter password fails the local rule before any request, so no pump is needed
        // before reading the toast.
        psw.type(R.id.psw_et, "abc")
        psw.tap(R.id.submit)
        assertEquals("密码输入不正确", toast())
        psw.type(R.id.psw_et, "abc654321")
        psw.tap(R.id.submit)
        AppHost.pump(800)
        assertEquals("密码错误", toast())
        // This seeded user has no password, so the server asks for code login instead.
        psw.type(R.id.phone_et, "13800000002")
        psw.tap(R.id.submit)
        AppHost.pump(800)
        assertEquals("未设置密码，请使用验证码登录", toast())
        assertFalse(FunUtils.isLogin())
    }

    /** 像微信那样把授权结果送回本应用的回调页 */
    private fun deliverAuth(code: String, state: String) {
        // Builds a successful authorization response with the given code and state, as the WeChat
        // SDK would deliver it.
        val resp = SendAuth.Resp()
        resp.errCode = BaseResp.ErrCode.ERR_OK
        resp.code = code
        resp.state = state
        val bundle = Bundle()
        // The response is serialized into a Bundle, which is what MMessageActV2 sends.
        resp.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        // The SDK turns this send into an activity start aimed at this app's package.
        MMessageActV2.send(app, MMessageActV2.Args().also {
            it.targetPkgName = app.packageName
            it.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
            it.bundle = bundle
        })
        // The started callback is taken from the queue, checked to be the expected callback
        // activity, and then launched explicitly so its code runs.
        val entry = shadowOf(app).nextStartedActivity
        assertEquals("com.hikvision.park.wafangdian.wxapi.WXEntryActivity", entry.component!!.className)
        AppHost.launch(entry)
        AppHost.pump(1500)
    }

    @Test
    fun weChatWithoutTheAppIsRefused() {
        val login = AppHost.launch(LoginActivity::class.java)
        login.tap(R.id.wechat)
        // Without a client installed, the tap only shows a toast and sends no request.
        assertEquals("未安装微信客户端，请先下载", toast())
        // 没有发出的授权请求，送来的回调不会登录
        deliverAuth("wx-code-bound", "forged")
        // No page was opened by the callback, since no request with this state had been sent.
        assertNull(started())
        assertFalse(FunUtils.isLogin())
    }

    @Test
    fun weChatNewUserGoesToBindPhone() {
        // 手机上装了微信（微信的签名证书）
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            it.packageName = "com.tencent.mm"
            it.applicationInfo = ApplicationInfo().also { a -> a.packageName = "com.tencent.mm" }
            // The signature comes from WECHAT_CERT, so the SDK's check accepts this package as the
            // installed client.
            it.signatures = arrayOf(Signature(WECHAT_CERT))
        })
        val login = AppHost.launch(LoginActivity::class.java)
        login.tap(R.id.wechat)
        // The login tap starts an activity inside the client's package; its extras carry the
        // authorization request.
        val req = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", req.component!!.packageName)
        // Reads the state back from the request extras, so the callback matches the request that
        // was sent.
        deliverAuth("wx-code-new", SendAuth.Req(req.extras!!).state)
        val bind = AppHost.next() as BindPhoneActivity
        // An unknown code leads to the bind-phone page, showing the nickname returned for it.
        assertEquals("微信新用户", bind.findViewById<TextView>(R.id.nick).text.toString())
        assertTrue(login.isFinishing)
        assertFalse(FunUtils.isLogin())
    }

    @Test
    fun bindPhoneAfterWeChatLogsInAndLinksTheAccount() {
        // The data a WeChat login hands over, passed to the bind page under "data".
        val wx = LoginWxBean(openid = "o-wx-0001", source = "wx", nickName = "微信新用户")
        val bind = AppHost.launch(Intent(app, BindPhoneActivity::class.java).putExtra("data", wx).putExtra("tag", 0))
        bind.type(R.id.phone_et, "13900000008")
        bind.type(R.id.verity_code_et, bind.getCode("13900000008"))
        bind.tick()
        bind.tap(R.id.submit)
        AppHost.pump(1500)
        assertEquals("13900000008", server.tokens[FunUtils.getToken()])
        // Binding writes a row to wxBinds whose userId is the id of the user created for this
        // phone.
        assertEquals(server.user("13900000008").id, server.table("wxBinds").last().get("userId").asString)
        assertEquals(MainActivity::class.java.name, started())
        // Only one page was opened: started() already removed MainActivity from the queue, and
        // nothing follows it.
        assertNull(started())
        assertTrue(bind.isFinishing)
    }

    @Test
    fun forgottenPasswordIsResetThenLogsIn() {
        AppHost.launch(LoginWithPswActivity::class.java).tap(R.id.forget_psw)
        val forget = AppHost.next() as ForgetPswActivity
        forget.type(R.id.phone_et, "13800000002")
        forget.type(R.id.verity_code_et, forget.getCode("13800000002"))
        // Seven letters with no digit break the rule of 6 to 18 mixed digits and letters.
        forget.type(R.id.new_psw_et, "abcdefg")
        forget.tap(R.id.modify_psw)
        assertEquals("密码由6-18位数字和字母组合", toast())
        forget.type(R.id.new_psw_et, "newpass123")
        forget.tap(R.id.modify_psw)
        AppHost.pump(1000)
        assertEquals("newpass123", server.user("13800000002").password)
        // After a successful reset, the password login page opens next.
        val psw = AppHost.next() as LoginWithPswActivity
        psw.type(R.id.phone_et, "13800000002")
        psw.type(R.id.psw_et, "newpass123")
        psw.tick()
        psw.tap(R.id.submit)
        AppHost.pump(1500)
        assertEquals("13800000002", server.tokens[FunUtils.getToken()])
    }

    @Test
    fun settingsShowUpdateAndNotificationsThenLogOut() {
        login("13800000001")
        val token = FunUtils.getToken()
        // A newer version in the server's update settings makes the settings page report an
        // update.
        server.sys.getAsJsonObject("update").addProperty("version", "9.0.0")
        val setting = AppHost.launch(SettingActivity::class.java)
        AppHost.pump(1000)
        assertEquals("有新版本", setting.findViewById<TextView>(R.id.new_version_tv).text.toString())
        setting.tap(R.id.version_layout)
        assertTrue(AppHost.texts(setting).contains("v9.0.0"))
        // Closes the update dialog without updating.
        setting.tapText("稍候再说")
        val switch = setting.findViewById<ToggleButton>(R.id.switch_tb)
        // The switch mirrors the system notification setting instead of a stored preference.
        assertEquals(NotificationManagerCompat.from(app).areNotificationsEnabled(), switch.isChecked)
        switch.performClick()
        // Tapping the switch sends the user to this app's system details screen, where
        // notifications are changed.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        setting.tap(R.id.exit_bt)
        setting.tapText("确定")
        AppHost.pump(1000)
        assertFalse(FunUtils.isLogin())
        // Logging out also invalidates the token on the server.
        assertNull(server.userByToken(token))
        assertEquals(LoginActivity::class.java.name, started())
    }

    @Test
    fun aboutShowsTheServersInfo() {
        val about = AppHost.launch(AboutActivity::class.java)
        AppHost.pump(1000)
        assertTrue(AppHost.texts(about).containsAll(listOf("瓦房店停车", "0411-85000000")))
        about.tap(R.id.web_sit_value)
        // The website row opens a page with the server's site address passed under "url".
        assertEquals("https://www.parking.example/", shadowOf(app).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun accountCancellationRemovesTheAccount() {
        login("13800000001")
        AppHost.launch(SettingActivity::class.java).tap(R.id.accountCancelBtn)
        val cancel = AppHost.next() as AccountCancellationActivity
        // Tapping confirm without ticking the checkbox only shows the cancellation tip.
        cancel.tap(R.id.btn_sure)
        assertEquals(cancel.getString(R.string.account_cancel_tips), toast())
        cancel.tick()
        cancel.tap(R.id.btn_sure)
        val sure = AppHost.next() as SureCancellationActivity
        sure.tap(R.id.btn_sure)
        sure.tapText("确定")
        AppHost.pump(1000)
        assertNull(server.user("13800000001"))
        // Cancellation removes the user's cars too; no row in cars is left with userId "1".
        assertTrue(server.table("cars").none { it.get("userId").asString == "1" })
        assertFalse(FunUtils.isLogin())
        assertEquals(LoginActivity::class.java.name, started())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // 头像页显示选中的图片文件要真的解码
    fun profileChangesNicknameSexBirthdayAndAvatar() {
        login("13800000001")
        meTab().tap(R.id.header_iv)
        val info = AppHost.next() as MyInfoActivity
        AppHost.pump(1000)
        info.tapRow("昵称")
        val nick = AppHost.next() as ChangeNickNameActivity
        assertEquals("张三", nick.findViewById<EditText>(R.id.nick_et).text.toString())
        nick.type(R.id.nick_et, "王五")
        nick.tap(R.id.submit)
        AppHost.pump(1000)
        assertEquals("王五", server.user("13800000001").nickName)
        info.tapRow("性别")
        info.tapText("女")
        AppHost.pump(1000)
        assertEquals("女", server.user("13800000001").sex)
        info.tapRow("生日")
        AppHost.pump(500)
        // DatePicker months start at zero, so month 4 is May, and the server stores "1995-05-20".
        findDatePicker(info.window.decorView)!!.updateDate(1995, 4, 20)
        info.tap(R.id.tv_confirm)
        AppHost.pump(1000)
        assertEquals("1995-05-20", server.user("13800000001").birthday)
        // The birthday update leaves the sex chosen just before unchanged.
        assertEquals("女", server.user("13800000001").sex)
        // 头像：从相册选一张图，由选图页把结果交回
        info.tap(R.id.header_layout)
        info.tapText("从相册图库选择")
        // 系统询问权限，点允许后直接打开选图页
        val asked = shadowOf(info).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The picker is started for a result, which is then answered by hand.
        val pick = shadowOf(info).nextStartedActivityForResult
        // Uses image bytes taken from the server's files as the picked photo, so the upload can be
        // compared byte for byte.
        val image = File(app.cacheDir, "avatar.png").apply { writeBytes(server.files["icon.png"]!!) }
        // All paths point to the same file and the item is marked compressed, so whichever path
        // the page reads, it gets this image.
        val media = LocalMedia().apply { path = image.path; realPath = image.path; compressPath = image.path; isCompressed = true }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        AppHost.pump(1000)
        val url = server.user("13800000001").image
        // The stored avatar URL names its file after "name="; those server bytes must equal the
        // picked file.
        assertTrue(server.files[url.substringAfter("name=")]!!.contentEquals(image.readBytes()))
    }

    /**
     * Depth-first search that returns the first DatePicker under the view, or null when there is
     * none.
     */
    private fun findDatePicker(v: View): DatePicker? {
        if (v is DatePicker) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findDatePicker(v.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun phoneChangesInTwoSteps() {
        login("13800000001")
        val token = FunUtils.getToken()
        meTab().tap(R.id.header_iv)
        val info = AppHost.next() as MyInfoActivity
        AppHost.pump(1000)
        info.tapRow("手机号")
        val step1 = AppHost.next() as ChangePhoneActivity
        // Step one is filled in with the current phone, and the code is sent to that old number.
        assertEquals("13800000001", step1.findViewById<EditText>(R.id.phone_et).text.toString())
        step1.type(R.id.code_et, step1.getCode("13800000001"))
        step1.tap(R.id.submit)
        AppHost.pump(1000)
        val step2 = AppHost.next() as ChangePhone2Activity
        step2.type(R.id.phone_et, "13900000007")
        step2.type(R.id.code_et, step2.getCode("13900000007"))
        step2.tap(R.id.submit)
        AppHost.pump(1000)
        // After step two, the old phone no longer finds a user, while the same token now maps to
        // the new phone, so the session survives the change.
        assertNull(server.user("13800000001"))
        assertEquals("13900000007", server.tokens[token])
        // Returning to the profile page shows the new number once its data is reloaded.
        val back = AppHost.next() as MyInfoActivity
        AppHost.pump(1000)
        assertTrue(AppHost.texts(back).contains("13900000007"))
    }

    /** 倒计时在后台走完，回到页面能再取验证码 */
    @Test
    fun codeButtonComesBackWhenTheCountdownEndsInTheBackground() {
        login("13800000001")
        val wx = LoginWxBean(openid = "o-wx-0001", source = "wx", nickName = "微信新用户")
        // Built with Robolectric directly instead of AppHost, so the test can pause, stop and
        // resume it itself.
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, Intent(app, BindPhoneActivity::class.java).putExtra("data", wx)).setup()
        // The bind page starts empty, while ChangePhoneActivity fills in the signed-in phone on
        // its own.
        bind.get().type(R.id.phone_et, "13900000008")
        // Runs the same check on both pages that have a code button.
        for (page in listOf(Robolectric.buildActivity(ChangePhoneActivity::class.java).setup(), bind)) {
            page.get().tap(R.id.verifyCode_tv)
            AppHost.pump(800)
            // Right after sending, the countdown keeps the button disabled.
            assertFalse(page.get().enabled(R.id.verifyCode_tv))
            page.pause().stop()
            // Runs every main-looper task scheduled within the next hour while the page is
            // stopped, which covers any countdown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
            page.start().resume()
            assertTrue(page.get().enabled(R.id.verifyCode_tv))
            // Both the enabled state and the original label must come back.
            assertEquals("获取验证码", page.get().findViewById<TextView>(R.id.verifyCode_tv).text.toString())
        }
    }

    @Test
    fun changePasswordChecksRulesAndOldPassword() {
        login("13800000001")
        val change = AppHost.launch(ChangePswActivity::class.java)
        change.type(R.id.orig_psw_et, "abc123456")
        change.type(R.id.psw_et, "abcdefgh")
        change.tap(R.id.submit)
        change.type(R.id.orig_psw_et, "xyz123456")
        change.type(R.id.psw_et, "newpass123")
        change.tap(R.id.submit)
        AppHost.pump(800)
        assertEquals("原密码错误", toast())
        assertEquals("abc123456", server.user("13800000001").password)
        change.type(R.id.orig_psw_et, "abc123456")
        change.tap(R.id.submit)
        AppHost.pump(800)
        assertEquals("newpass123", server.user("13800000001").password)
        // A successful change closes the page.
        assertTrue(change.isFinishing)
    }

    @Test
    fun accountWithoutPasswordSetsOne() {
        login("13800000002")
        // The user has no password (the password login test gets the same refusal for this phone),
        // so the page asks to set one.
        val info = AppHost.launch(Intent(app, MyInfoActivity::class.java).putExtra("userInfo", UserInfoBean(nickName = "李四")))
        AppHost.pump(1000)
        assertTrue(AppHost.texts(info).contains("请尽快设置密码"))
        info.tapRow("密码")
        val set = AppHost.next() as SettingPswActivity
        set.type(R.id.psw_et, "abc12345")
        // The repeat differs in the last digit, so the page refuses before any request.
        set.type(R.id.psw_again_et, "abc12346")
        set.tap(R.id.submit)
        assertEquals("两次输入的密码不一致", toast())
        set.type(R.id.psw_again_et, "abc12345")
        set.tap(R.id.submit)
        AppHost.pump(1500)
        assertEquals("abc12345", server.user("13800000002").password)
        // After saving, the profile page's password row now offers changing instead of setting.
        assertTrue(AppHost.texts(info).contains("修改密码"))
    }

    /**
     * Holds the client signing certificate used only when installing the fake client package.
     */
    companion object {
        /** 微信客户端的签名证书（微信 SDK 校验已安装的微信时比对的那个） */
        private const val WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499"
    }
}
