/*
 * Helpers that run the app under Robolectric for tests and the launch command. startServer starts
 * the local ParkServer and makes push-service binding fail as it would on a phone. pump advances
 * the main looper while real time passes. launch and next open activities through their full
 * start-up, while texts, viewWithText and screenshot read what is on screen. A caller typically
 * calls startServer, launches a page, then alternates pump and next.
 */
package com.hikvision.carservice

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import parkserver.ParkServer
import java.io.File
import java.time.Duration

/**
 * 测试和启动类共用：启动服务端替身，像手机一样打开页面、跑主线程、读屏幕
 */
object AppHost {

    fun startServer() {
        ParkServer.ensureStarted()
        // 清单里没有友盟推送的通道服务，像手机上一样绑定不上（Robolectric 默认会用 null 组件名回调 onServiceConnected）
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Binding to this name returns a null service and is declared unbindable, so bindService
        // reports failure instead of calling back with a null name.
        val none = ComponentName("com.taobao.accs", "none")
        app.setComponentNameAndServiceForBindService(none, null)
        app.declareComponentUnbindable(none)
        // 前面测试里起的推送线程可能在这之前就绑定过，那次回调的组件名是 null，先把它跑掉
        repeat(3) {
            try {
                shadowOf(Looper.getMainLooper()).idle()
                return
            } catch (e: NullPointerException) {
                if (e.message?.contains("ComponentName") != true) throw e
            }
        }
    }

    /**
     * 主线程跑 ms 毫秒（模拟时钟和真实时间一起走，网络回调能回到主线程）
     */
    fun pump(ms: Long) {
        // Each round moves the looper clock 50 ms and sleeps 10 ms of real time, so network
        // threads get wall time to post their results. For example, pump(1000) runs at most 100
        // rounds, moving the clock at most 5 seconds.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // A last idle runs tasks already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * 打开页面并走完 onCreate/onStart/onResume
     */
    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup drives the activity through create, start, resume and becoming visible before it
        // is returned.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun launch(cls: Class<out Activity>): Activity =
        launch(Intent(RuntimeEnvironment.getApplication(), cls))

    /**
     * 被启动的下一个页面，像系统一样把它打开；没有则为 null
     */
    fun next(): Activity? {
        // Reading nextStartedActivity consumes the intent, so each started activity is opened at
        // most once.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        // 没有指明页面的是系统的页面（如权限弹窗），不在应用里
        if (intent.component == null) return null
        return launch(intent)
    }

    /**
     * 屏幕上看得见的文字
     */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // A hidden view and all its children are skipped; visibility is the only check, not
            // alpha or position.
            if (v.visibility != View.VISIBLE) return
            // Blank texts, such as whitespace only, are left out.
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /**
     * 写着 text 的控件
     */
    fun viewWithText(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        // Depth-first search that returns the first exact full-text match in child order, skipping
        // hidden branches.
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * 把页面画成 PNG
     */
    fun screenshot(root: View, file: File) {
        // A view that has not been laid out has size 0, and createBitmap rejects 0, so each side
        // is at least 1 pixel.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Creates the output folder if it is absent.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
