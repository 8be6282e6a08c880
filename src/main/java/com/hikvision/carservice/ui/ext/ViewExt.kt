/*
 * Small standalone helpers for views and input: toggling visibility, checking phone, email and
 * password strings with regular expressions, colouring every occurrence of a key in Spannable
 * text, and posting a fixed push notification. None of them share state.
 */
package com.hikvision.carservice.ui.ext

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.core.app.NotificationCompat
import com.hikvision.carservice.R
import java.util.regex.Pattern

/**
 * GONE removes the view from layout; showInvisible below keeps its space with INVISIBLE.
 */
infix fun View.show(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.showInvisible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.INVISIBLE
}

fun checkPhoneNum(num: String): Boolean {
    // Accepts exactly 11 digits made of a listed prefix plus 8 more, e.g. "13812345678" matches as
    // 13, 8 and then 12345678.
    return Pattern.compile("^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[5-9])|(166)|(19[8,9]))\\d{8}$")
        .matcher(num)
        .matches()
}

fun isEmail(email: String): Boolean {
    return Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)\$")
            .matcher(
                email
            ).matches()
}

fun isOkPas(psw: String): Boolean {
    // The lookaheads reject strings that are all letters or all digits, so "abc123" passes while
    // "abcdef" and "123456" fail; the length must be 6 to 18.
    return Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$)[a-zA-Z0-9]{6,18}$")
        .matcher(psw)
        .matches()
}

fun <T : Spannable> T.keyColorSpan(key: String, @ColorInt color: Int): T {
    val keyLen = key.length
    // Without this early return, indexOf("") would keep finding index 0 and the loop would never
    // advance.
    if (key.isEmpty()) return this
    var index = indexOf(key)
    while (index != -1) {
        // 设置前景色
        val span = ForegroundColorSpan(color)
        setSpan(span, index, index + keyLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The search resumes after the whole match, so overlaps are skipped: key "aa" in "aaa"
        // colours only positions 0 to 2.
        index = indexOf(key, index + keyLen)
    }
    return this
}

/**
 * 判断是否为有效的密码格式 - 密码长度在6-18位并且是字母数字组合
 */
fun EditText.isValid(minLen: Int = 6, maxLen: Int = 20): Boolean {
    val text = this.text.toString().trim()
    val p = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$)[a-zA-Z0-9]{6,18}$")
    val m = p.matcher(text)
    // The text must pass both the minLen..maxLen range and the fixed 6-to-18 pattern, so with the
    // defaults a 19- or 20-character entry still fails.
    return text.length in minLen..maxLen && m.find()
}

fun String?.isHttpUrl(): Boolean {
    // True for any text beginning with "http", "https" included; null gives false.
    return this?.startsWith("http") ?: false
}

fun Context.getPushNotification() {
    val largeIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round)

    // The channel id is the package name, the same id used for the channel created below on
    // Android O and later.
    val builder = NotificationCompat.Builder(this, packageName)
    builder.setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle("消息") //消息标题
        .setContentText("新消息")   //消息内容
        .setLargeIcon(largeIcon)
        .setAutoCancel(true)//打开程序后图标消失
        .setPriority(Notification.PRIORITY_MAX)
        .setDefaults(Notification.DEFAULT_ALL)//调用震动

    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notifyID = "通知栏"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val notificationChannel = NotificationChannel(packageName, notifyID, importance)
        notificationManager.createNotificationChannel(notificationChannel)
    }

    // The fixed id 1 means each call replaces the previous notification instead of adding another.
    notificationManager.notify(1, builder.build())
}
