/*
 * Drives start-up with Robolectric: the splash screen, the privacy consent dialog, the guide
 * pages, the start advert, the main screen's tabs, exit on a second back press, and the update
 * dialog with its APK download. Each test resets the server data in setUp. It then either stores
 * consent, not-new and a token through FunUtils to act as a returning user, or leaves them unset
 * to act as a first run. Activities are launched and followed with AppHost, whose pump lets splash
 * delays, countdowns and network replies fire before the asserts.
 */
package com.hikvision.carservice.ui

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.home.AdvertActivity
import com.hikvision.carservice.ui.home.GuideActivity
import com.hikvision.carservice.ui.home.HomeFragment
import com.hikvision.carservice.ui.home.MessageFragment
import com.hikvision.carservice.ui.home.SplashActivity
import com.hikvision.carservice.ui.map.MapActivity
import com.hikvision.carservice.ui.my.MyCenterFragment
import com.hikvision.carservice.ui.my.login.LoginActivity
import com.hikvision.carservice.util.FunUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import parkserver.ParkServer
import java.io.File

/**
 * 启动：闪屏、隐私协议、引导页、启动广告、首页的标签和更新检查
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        AppHost.startServer()
        ParkServer.state().reset()
    }

    /**
     * Returns the newest dialog and fails at once if it is not showing, so the clicks that follow
     * reach the privacy dialog the splash put up.
     */
    private fun privacyDialog() = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    /**
     * Sets up a returning user: consent given, not new, and a token the server issued for a seeded
     * account. With these set, the splash skips both privacy and guide.
     */
    private fun loginSeededUser() {
        FunUtils.saveIsAgree(true)
        FunUtils.saveIsNew(false)
        FunUtils.saveToken(ParkServer.state().login("13800000001"))
    }

    @Test
    fun newUserAgreesThenGuideLeadsToLogin() {
        val splash = AppHost.launch(SplashActivity::class.java)
        // For a first-run user, 2500 ms lets the splash delay run out so the privacy dialog
        // appears.
        AppHost.pump(2500)
        privacyDialog().findViewById<TextView>(R.id.tvSure).performClick()
        assertTrue(FunUtils.getIsAgree())
        // Agreeing must store consent, open the guide and finish the splash.
        val guide = AppHost.next() as GuideActivity
        assertTrue(splash.isFinishing)
        val pager = guide.findViewById<ViewPager>(R.id.viewpager)
        // ViewPager children are not kept in page order. Each round therefore finds the child
        // whose cover was created from the expected guide image and clicks it. Each click should
        // move to the next page, and the third should open login.
        for (page in 0..2) {
            AppHost.pump(300)
            (0 until pager.childCount).map { pager.getChildAt(it) }
                .first { shadowOf((it.findViewById<ImageView>(R.id.ivCover)).drawable).createdFromResId == guidePages[page] }
                .performClick()
        }
        assertEquals(LoginActivity::class.java, AppHost.next()!!.javaClass)
    }

    @Test
    fun leavingTheSplashEarlyOpensNothing() {
        FunUtils.saveIsAgree(true)
        FunUtils.saveIsNew(false)
        // Built directly instead of through AppHost so the test can destroy it before the splash
        // delay ends.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash.get().onBackPressed()
        splash.pause().stop().destroy()
        // Once the splash is destroyed, letting 2500 ms pass must not start any activity, so the
        // delayed jump has to die with the page.
        AppHost.pump(2500)
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun guideButtonOpensLoginForNewUser() {
        val guide = AppHost.launch(GuideActivity::class.java)
        // Moves straight to the third page, where the start button is clicked.
        guide.findViewById<ViewPager>(R.id.viewpager).currentItem = 2
        guide.findViewById<TextView>(R.id.tvToUse).performClick()
        assertEquals(LoginActivity::class.java, AppHost.next()!!.javaClass)
        assertTrue(guide.isFinishing)
    }

    /**
     * Resource ids of the three guide covers, in page order, used to find each page's view.
     */
    private val guidePages = listOf(R.mipmap.ic_guide1, R.mipmap.ic_guide2, R.mipmap.ic_guide3)

    @Test
    fun refusingPrivacyCloses() {
        val splash = AppHost.launch(SplashActivity::class.java)
        AppHost.pump(2500)
        // Refusing consent finishes the splash and shows the reminder toast.
        privacyDialog().findViewById<TextView>(R.id.tvCancel).performClick()
        assertTrue(splash.isFinishing)
        assertEquals("同意隐私协议后，才能正常使用我们的App!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loggedInUserSeesAdvertThenMainWithTabs() {
        loginSeededUser()
        AppHost.launch(SplashActivity::class.java)
        // For a returning user, 3000 ms takes the splash to the advert screen. Its image url must
        // equal the start advert stored in preferences.
        AppHost.pump(3000)
        val advert = AppHost.next() as AdvertActivity
        assertEquals(FunUtils.getStartAdvice(), advert.intent.getStringExtra("adviceUrl"))
        // The next 3500 ms lets the advert's countdown open MainActivity. The 2000 ms after that
        // lets the home fragment load and show the unread marker.
        AppHost.pump(3500)
        val main = AppHost.next() as MainActivity
        AppHost.pump(2000)
        assertTrue(main.supportFragmentManager.fragments.single() is HomeFragment)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.isReadTv).visibility)
        // Moving to messages and then to me adds the message fragment and hides it again, so only
        // the me fragment stays visible.
        main.findViewById<RadioButton>(R.id.rb_message).performClick()
        main.findViewById<RadioButton>(R.id.rb_me).performClick()
        AppHost.pump(1000)
        val shown = main.supportFragmentManager.fragments.filter { !it.isHidden }
        assertTrue(shown.single() is MyCenterFragment)
        assertTrue(main.supportFragmentManager.fragments.any { it is MessageFragment })
        // The centre button opens the map as a separate screen rather than a tab, so the me tab
        // stays checked.
        main.findViewById<RadioButton>(R.id.rb_img_center).performClick()
        assertTrue(AppHost.next() is MapActivity)
        assertTrue(main.findViewById<RadioButton>(R.id.rb_me).isChecked)
    }

    @Test
    fun advertTapOpensItsPageAndCountsTheClick() {
        loginSeededUser()
        // These extras match what the advert expects. Here disType 2 with a clickUrl opens a web
        // page, and adviceId 1 is the seeded advert whose click count is checked below.
        val intent = Intent(RuntimeEnvironment.getApplication(), AdvertActivity::class.java)
            .putExtra("adviceUrl", "http://www.parking.example:8018/asc/file?name=ad-start.png")
            .putExtra("disType", 2).putExtra("clickUrl", "https://www.parking.example/h5/activity/1").putExtra("adviceId", 1)
        val advert = AppHost.launch(intent)
        advert.findViewById<View>(R.id.ad_img).performClick()
        val page = AppHost.next() as ViewDocActivity
        assertEquals("https://www.parking.example/h5/activity/1", page.intent.getStringExtra("url"))
        AppHost.pump(1500)
        // The tap also reports the click to the server, so advert 1's clickNum reads 1.
        assertEquals(1, ParkServer.state().table("adverts").first { it.get("id").asInt == 1 }.get("clickNum").asInt)
        assertTrue(advert.isFinishing)
    }

    @Test
    fun backTwiceExits() {
        loginSeededUser()
        val main = AppHost.launch(MainActivity::class.java)
        // The first back press only warns with a toast. A second press right after it finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再点一次退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun newerVersionShowsUpdateAndDownloadsTheApk() {
        loginSeededUser()
        // Setting the server's update version above the installed one makes MainActivity show the
        // update dialog with that version.
        ParkServer.state().sys.getAsJsonObject("update").addProperty("version", "1.2.0")
        val main = AppHost.launch(MainActivity::class.java)
        AppHost.pump(1500)
        val version = main.findViewById<TextView>(R.id.version_name)
        assertEquals("v1.2.0", version.text.toString())
        main.findViewById<TextView>(R.id.tv_confirm).performClick()
        AppHost.pump(1500)
        // The APK must be written under the cache dir's down folder and be non-empty. The install
        // intent must point to that file through the app's FileProvider content uri with the APK
        // mime type.
        val apk = File(RuntimeEnvironment.getApplication().cacheDir, "down/update.apk")
        assertTrue(apk.length() > 0)
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.hikvision.park.wafangdian.fileprovider/down/update.apk", install.data.toString())
        // Once the download is done, the same confirm button reads as the install action.
        assertEquals("立即安装", version.rootView.findViewById<TextView>(R.id.tv_confirm).text.toString())
    }
}
