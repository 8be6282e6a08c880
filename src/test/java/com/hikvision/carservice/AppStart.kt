/*
 * Launch command run as a test, with no assertions. It opens a page, follows activity starts for a
 * set time, answers permission requests and taps views by their label. It then prints the top
 * screen's text, and that of any showing dialog, and saves both as PNG files.
 */
package com.hikvision.carservice

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * 启动命令（不是测试，不做断言）：像手机桌面一样打开应用。
 * mvn -B test -Dtest=AppStart [-Dactivity=完整类名] [-Dextra=名=值,…] [-Dseconds=8] [-Dtap=按钮文字]
 * 启动服务端替身，打开清单里的启动页（或 -Dactivity 指定的页面，-Dextra 放进打开它的 intent，数字为 int），跟着页面跳转跑几秒，
 * 打印最上面的页面和屏幕上的文字，并把它画到 target/screens/ 下。-Dtap 像手指一样点一下
 * 屏幕上（或弹窗里）写着这段文字的控件，可用逗号分隔多次；页面要权限时，允许/拒绝 回答系统的权限弹窗。
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        AppHost.startServer()
        val app = RuntimeEnvironment.getApplication()
        // An empty or missing -Dactivity falls back to the manifest's launcher activity.
        val launcher = System.getProperty("activity")?.takeIf { it.isNotEmpty() }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        val intent = Intent().setClassName(app, launcher)
        // Each pair splits at the first '=', so values may contain '='. Values that parse as int
        // become int extras and the rest become strings. For example, id=12 gives the int 12 and
        // id=a=b gives the string a=b. Entries without '=' are dropped.
        System.getProperty("extra")?.split(",")?.filter { it.contains("=") }?.forEach {
            val (name, value) = it.split("=", limit = 2)
            value.toIntOrNull()?.let { number -> intent.putExtra(name, number) } ?: intent.putExtra(name, value)
        }
        var top: Activity = AppHost.launch(intent)
        // Taps are consumed in order. Empty entries, for example from a doubled comma, are
        // dropped.
        val taps = ArrayDeque(System.getProperty("tap")?.split(",")?.filter { it.isNotEmpty() } ?: emptyList())
        var answered: Any? = null
        // Run time defaults to 8 seconds. Each round pumps about one second, so this is roughly
        // the number of rounds.
        val end = System.currentTimeMillis() + (System.getProperty("seconds") ?: "8").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            AppHost.pump(1000)
            // At most one started activity is opened per round, and the newest one becomes top.
            AppHost.next()?.let { top = it }
            // 系统的权限弹窗：-Dtap=允许 或 拒绝 来回答
            val asked = shadowOf(top).lastRequestedPermission
            // answered is compared by identity, so each permission request is answered once. A
            // request waits until the next tap is 允许 or 拒绝; any other tap is tried as a label
            // instead.
            if (asked != null && asked !== answered && taps.firstOrNull().let { it == "允许" || it == "拒绝" }) {
                answered = asked
                val allow = taps.removeFirst() == "允许"
                println("tap: " + (if (allow) "允许" else "拒绝") + " " + asked.requestedPermissions.joinToString())
                // Grants are recorded before the callback, so permission checks agree with the
                // result passed to the activity.
                if (allow) shadowOf(app).grantPermissions(*asked.requestedPermissions)
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    IntArray(asked.requestedPermissions.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
            }
            if (taps.isNotEmpty()) {
                // A showing dialog takes the tap instead of the page. If no visible view has the
                // label this round, the tap stays queued for the next round.
                val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                val root = dialog?.window?.decorView ?: top.window.decorView
                AppHost.viewWithText(root, taps.first())?.let { println("tap: " + taps.removeFirst()); it.performClick() }
            }
        }
        println("top activity: " + top.javaClass.name)
        AppHost.texts(top).forEach { println("  " + it) }
        AppHost.screenshot(top.window.decorView, File("target/screens/" + top.javaClass.simpleName + ".png"))
        println("screen: target/screens/" + top.javaClass.simpleName + ".png")
        // Only the most recent dialog is reported, and only if it is still showing.
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("dialog:")
            AppHost.texts(dialog.window!!.decorView).forEach { println("  " + it) }
            AppHost.screenshot(dialog.window!!.decorView, File("target/screens/" + top.javaClass.simpleName + "-dialog.png"))
            println("screen: target/screens/" + top.javaClass.simpleName + "-dialog.png")
        }
    }
}
