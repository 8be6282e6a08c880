/*
 * Drives the account screens end to end under Robolectric against an in-process ParkServer:
 * registering, retrieving a password, the splash flow, the upgrade service and the photo-source
 * dialog. Each test launches a screen through AppHost, fills fields by view id and clicks, then
 * pumps the main looper so server replies reach the UI. Results are checked on both sides: the
 * toast, dialog or next activity on the client, and the users, tokens and SMS codes recorded in
 * the server state. setUp resets that state before every test, so each test starts from the seeded
 * users.
 */
package com.hikvision.park

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.cloud.api.bean.AppUpdateInfo
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.home.GuideActivity
import com.hikvision.carservice.ui.my.login.LoginActivity
import com.hikvision.carservice.util.FunUtils
import com.hikvision.common.util.KeyStoreUtil
import com.hikvision.common.util.SPUtils
import com.hikvision.park.common.constant.AppStorage
import com.hikvision.park.common.dialog.AgreementDialog
import com.hikvision.park.common.dialog.AppUpdateDialog
import com.hikvision.park.common.dialog.ConfirmDialog
import com.hikvision.park.loginregister.register.RegisterActivity
import com.hikvision.park.loginregister.retrieve.RetrievePasswordActivity
import com.hikvision.park.splash.LoginManager
import com.hikvision.park.splash.SplashActivity
import com.hikvision.park.upgrade.UpdateChecker
import com.hikvision.park.upgrade.UpgradeService
import com.hikvision.park.user.PhotoPathSelectDialog
import com.hikvision.park.user.vehicle.binding.PlateBindingActivity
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
import org.robolectric.shadows.ShadowToast
import parkserver.ParkServer
import java.io.File
import java.net.URL

/**
 * 其他版本的页面：注册、找回密码、启动页（配置、协议、更新、自动登录）、升级下载安装、头像来源对话框
 */
@RunWith(RobolectricTestRunner::class)
class ParkAccountTest {

    /**
     * A getter rather than a stored value, so each read returns the application Robolectric
     * created for the running test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The server must be up and reset before any screen is launched; otherwise data changed by
        // an earlier test, such as a new password, would leak into this one.
        AppHost.startServer()
        ParkServer.state().reset()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Pumps 200 ms so a dialog shown from an async callback gets attached first; single() throws
     * when there is no matching fragment or more than one.
     */
    private inline fun <reified T : DialogFragment> FragmentActivity.dialog(): T {
        AppHost.pump(200)
        return supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /**
     * Each call removes one intent from the shadow's queue of started activities and returns null
     * once the queue is empty, so calling it twice reads two different launches.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** 发验证码，返回服务端"发出"的那条 */
    private fun Activity.requestCode(phone: String): String? {
        // The code is read back from the server's SMS record, so it is null when the server sent
        // nothing, as it does for an unregistered phone on the retrieve screen.
        type(R.id.register_account_et, phone)
        click(R.id.verification_get_btn)
        AppHost.pump(1000)
        return ParkServer.state().lastSms(phone)
    }

    @Test
    fun registerNewPhoneSetsPasswordLogsInAndOpensPlateBinding() {
        val screen = AppHost.launch(RegisterActivity::class.java)
        assertTrue(AppHost.texts(screen).contains("手机号注册"))
        // The 11-digit phone is shown grouped 3-4-4 with spaces, and the send button stays
        // disabled after a code has been sent.
        val code = screen.requestCode("13900000009")!!
        assertEquals("139 0000 0009", screen.findViewById<EditText>(R.id.register_account_et).text.toString())
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.findViewById<Button>(R.id.verification_get_btn).isEnabled)
        screen.type(R.id.password_et, "abcdefgh")
        screen.type(R.id.verification_code_et, code)
        val register = screen.findViewById<Button>(R.id.login_register_btn)
        // The register button stays disabled until the terms checkbox is ticked, even when every
        // field is filled.
        assertFalse(register.isEnabled)
        screen.findViewById<CheckBox>(R.id.service_term_chk).isChecked = true
        assertTrue(register.isEnabled)
        // "abcdefgh" has no digit, so the client rejects it locally with the letters-and-digits
        // rule and nothing reaches the server.
        register.performClick()
        assertEquals("密码须为8-18位字母和数字的组合", ShadowToast.getTextOfLatestToast())

        screen.type(R.id.password_et, "abcd1234")
        register.performClick()
        AppHost.pump(1500)
        // The password is checked in the server's user table, and the saved token must map back to
        // this phone, which proves the app logged in after registering.
        assertEquals("abcd1234", ParkServer.state().user("13900000009").password)
        assertEquals("13900000009", ParkServer.state().userByToken(FunUtils.getToken()).phone)
        assertEquals("注册并登录成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        val binding = AppHost.next()!!
        assertTrue(binding is PlateBindingActivity)
        // After registering, the next screen is plate binding, and its tip view must be visible.
        assertTrue(binding.findViewById<View>(R.id.tv_tip).isShown)
    }

    @Test
    fun registerRegisteredPhoneOffersLogin() {
        val screen = AppHost.launch(RegisterActivity::class.java) as FragmentActivity
        // 13800000001 is a seeded user, so registering it must leave its password unchanged and
        // issue no token; the server answers with an already-registered prompt instead.
        val code = screen.requestCode("13800000001")!!
        screen.type(R.id.password_et, "abcd1234")
        screen.type(R.id.verification_code_et, code)
        screen.findViewById<CheckBox>(R.id.service_term_chk).isChecked = true
        screen.click(R.id.login_register_btn)
        AppHost.pump(1500)
        val dialog = screen.dialog<ConfirmDialog>()
        assertTrue(AppHost.texts(dialog.requireView()).contains("该手机号已注册，请直接登录"))
        assertEquals("abc123456", ParkServer.state().user("13800000001").password)
        assertFalse(ParkServer.state().tokens.containsValue("13800000001"))
        dialog.requireView().findViewById<View>(R.id.confirm_btn).performClick()
        // Confirming the dialog starts LoginActivity, which is read from the started-activities
        // queue rather than through AppHost.
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun retrievePasswordResetsItAndLogsIn() {
        // The phone passed as an extra is shown formatted on the screen; busi_type 1 is also sent
        // as an extra.
        val intent = Intent(app, RetrievePasswordActivity::class.java).putExtra("busi_type", 1).putExtra("phone", "13800000001")
        val screen = AppHost.launch(intent)
        assertTrue(AppHost.texts(screen).containsAll(listOf("找回密码", "138 0000 0001", "提交并登录")))
        val code = screen.requestCode("13800000001")!!
        // Types "000000" unless that happens to be the real code, in which case it types "111111",
        // so this attempt is always wrong.
        screen.type(R.id.verification_code_et, "000000".takeIf { it != code } ?: "111111")
        screen.type(R.id.password_et, "newpass123")
        screen.click(R.id.login_btn)
        AppHost.pump(1000)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // A wrong code must leave the stored password as it was.
        assertEquals("abc123456", ParkServer.state().user("13800000001").password)

        screen.type(R.id.verification_code_et, code)
        screen.click(R.id.login_btn)
        AppHost.pump(1500)
        // With the real code the password is replaced and the user is logged in using the new one.
        assertEquals("newpass123", ParkServer.state().user("13800000001").password)
        assertEquals("13800000001", ParkServer.state().userByToken(FunUtils.getToken()).phone)
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun retrieveUnregisteredPhoneOffersRegister() {
        val screen = AppHost.launch(Intent(app, RetrievePasswordActivity::class.java).putExtra("busi_type", 1)) as FragmentActivity
        // Requesting a code for an unregistered phone sends no SMS, so requestCode returns null
        // and a confirm dialog offers registration.
        assertNull(screen.requestCode("13900000008"))
        val dialog = screen.dialog<ConfirmDialog>()
        assertTrue(AppHost.texts(dialog.requireView()).contains("该手机号未注册，请先注册"))
        dialog.requireView().findViewById<View>(R.id.confirm_btn).performClick()
        val register = AppHost.next()!!
        assertTrue(register is RegisterActivity)
        // The phone typed on the retrieve screen is carried over to RegisterActivity and shown
        // formatted there.
        assertEquals("139 0000 0008", register.findViewById<EditText>(R.id.register_account_et).text.toString())
    }

    @Test
    fun splashAgreementThenUpdateThenMainAndGuide() {
        // Setting the server's update version to 1.1.6 makes the update check report a new
        // version.
        ParkServer.state().sys.getAsJsonObject("update").addProperty("version", "1.1.6")
        val splash = AppHost.launch(SplashActivity::class.java) as FragmentActivity
        AppHost.pump(1000)
        // Accepting the agreement stores privacy policy version 1; the update dialog appears only
        // after that.
        splash.dialog<AgreementDialog>().requireView().findViewById<View>(R.id.tvSure).performClick()
        assertEquals(1, SPUtils.get(app, "PRIVACY_POLICY_VERSION", 0))
        AppHost.pump(1000)
        val update = splash.dialog<AppUpdateDialog>()
        assertTrue(AppHost.texts(update.requireView()).contains("发现新版本 1.1.6"))
        update.requireView().findViewById<View>(R.id.confirm_btn).performClick()
        // Confirming the update starts UpgradeService with an APK name built from the app name and
        // the new version.
        val upgrade = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(UpgradeService::class.java.name, upgrade.component!!.className)
        assertEquals("WafangdianPark-1.1.6.apk", upgrade.getStringExtra("apk_name"))
        // Both MainActivity and GuideActivity are started; the two queue entries are compared as a
        // set, so their order does not matter.
        assertEquals(setOf(MainActivity::class.java.name, GuideActivity::class.java.name),
            setOf(nextStarted()!!.component!!.className, nextStarted()!!.component!!.className))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashAutoLoginWithSavedPassword() {
        // Not a new user, policy already accepted, and a password encrypted with KeyStoreUtil is
        // saved, so the splash screen can log in silently.
        FunUtils.saveIsNew(false)
        SPUtils.put(app, "PRIVACY_POLICY_VERSION", 1)
        SPUtils.put(app, "PHONE_NUM", "13800000001")
        SPUtils.put(app, "LOGIN_PWD", KeyStoreUtil.getInstance().encryptString("abc123456", app))
        val splash = AppHost.launch(SplashActivity::class.java) as FragmentActivity
        AppHost.pump(1500)
        assertTrue(splash.supportFragmentManager.fragments.filterIsInstance<AgreementDialog>().isEmpty())
        assertEquals("13800000001", ParkServer.state().userByToken(FunUtils.getToken()).phone)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        // MainActivity must be the only activity started: no guide screen and no agreement dialog
        // for a returning user.
        assertNull(nextStarted())
    }

    @Test
    fun upgradeDownloadsThenInstallsOnlyMatchingApk() {
        ParkServer.state().sys.getAsJsonObject("update").addProperty("version", "1.1.6")
        var info: AppUpdateInfo? = null
        // The update info comes from the check's callback; it is set only after the pump delivers
        // the server reply.
        UpdateChecker.check(app, "").subscribe { info = it }
        AppHost.pump(1000)
        UpgradeService.start(app, info!!)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        // Each buildService creates a fresh service instance for the same intent; startId 1 is the
        // first command, which queues the download.
        Robolectric.buildService(UpgradeService::class.java, intent).create().startCommand(0, 1)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        // The service saves the download id in SPUtils, and the test uses it to look up the
        // request queued with DownloadManager.
        val id = SPUtils.get(app, "DOWNLOAD_ID", 0L) as Long
        assertEquals(info!!.downloadUrl, shadowOf(downloads.getRequest(id)).uri.toString())

        // 下载完成的文件内容不对：不安装
        val apk = File(AppStorage.dirPath, "WafangdianPark-1.1.6.apk")
        apk.writeText("broken")
        Robolectric.buildService(UpgradeService::class.java, intent).create().startCommand(0, 2)
        assertNull(nextStarted())

        // The bytes fetched from the real download URL replace the broken file, so the file now
        // matches what the server serves.
        apk.writeBytes(URL(info!!.downloadUrl).readBytes())
        // FileProvider 按授权名缓存根目录（静态），而每个测试的外部目录都不同
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The third command finds a matching APK and starts an install intent that points at a
        // FileProvider content URI.
        Robolectric.buildService(UpgradeService::class.java, intent).create().startCommand(0, 3)
        val install = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The URI is built from the fileprovider authority, the "upgrade" path and the APK file
        // name.
        assertEquals("content://com.hikvision.park.wafangdian.fileprovider/upgrade/WafangdianPark-1.1.6.apk", install.data.toString())
    }

    @Test
    fun photoPathDialogReportsChoice() {
        // A bare FragmentActivity is enough to host the dialog.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val picked = ArrayList<Int>()
        for (button in listOf(R.id.take_photo_btn, R.id.gallery_btn)) {
            val dialog = PhotoPathSelectDialog()
            // A new dialog for each button, because the one before is dismissed by the click; its
            // listener adds the reported choice to picked.
            dialog.setListener { picked.add(it) }
            dialog.show(host.supportFragmentManager, null)
            AppHost.pump(200)
            val board = dialog.requireView().findViewById<View>(R.id.float_board_layout)
            assertEquals(View.VISIBLE, board.visibility)
            dialog.requireView().findViewById<View>(button).performClick()
            AppHost.pump(200)
            assertFalse(dialog.isAdded)
        }
        // The camera button reports 1 and the gallery button reports 2, in click order.
        assertEquals(listOf(1, 2), picked)
    }

    @Test
    fun splashAutoLoginLogsOutWhenThePlateMustBeBoundAndRegisterKeepsAnEditedPhone() {
        // Starts logged out, with no cars in the server table and plate binding forced, while a
        // password is still saved for auto-login.
        LoginManager.logout()
        ParkServer.state().table("cars").clear()
        SPUtils.put(app, "PLATE_BIND_FORCE", true)
        SPUtils.put(app, "PRIVACY_POLICY_VERSION", 1)
        SPUtils.put(app, "PHONE_NUM", "13800000001")
        SPUtils.put(app, "LOGIN_PWD", KeyStoreUtil.getInstance().encryptString("abc123456", app))
        AppHost.launch(SplashActivity::class.java)
        AppHost.pump(1500)
        // With no bound plate and binding forced, the splash flow logs the user out again and
        // clears the saved password.
        assertNull(LoginManager.getCurrentUser())
        assertEquals("", SPUtils.get(app, "LOGIN_PWD", ""))

        val register = Robolectric.buildActivity(RegisterActivity::class.java, Intent(app, RegisterActivity::class.java).putExtra("phone", "13900000008")).setup()
        register.get().type(R.id.register_account_et, "13900000009")
        // Moving the activity to the background and back must keep the phone the user edited
        // rather than restore the one from the intent extra; spaces from formatting are stripped
        // before comparing.
        register.pause().stop().restart().resume()
        assertEquals("13900000009", register.get().findViewById<EditText>(R.id.register_account_et).text.toString().replace(" ", ""))
    }
}
