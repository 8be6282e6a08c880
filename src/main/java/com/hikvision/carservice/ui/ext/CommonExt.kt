/*
 * Kotlin extensions for clicks, colours, text spans, phone masking and date lists. getResColor,
 * colorSpan and textSizeSpan each have a @JvmName top-level twin that Java can call as a plain
 * static method. The span helpers change the receiver in place and return it, so they can be
 * chained on one SpannableString.
 */
package com.hikvision.carservice.ui.ext

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.hikvision.carservice.util.DisplayUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 点击事件
 */
fun View.click(action: () -> Unit) {
    setOnClickListener { action() }
}

/**
 * 防重复点击：delay 毫秒内只响应一次
 */
fun View.clickWithTrigger(delay: Long = 600, action: () -> Unit) {
    // Held in the closure, so each call gets its own timer starting at 0, and the first click
    // passes.
    var lastTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // The test is strictly greater: with delay 600 and a run at time t, clicks at t+500 and
        // t+600 are dropped and a click at t+601 runs.
        if (now - lastTime > delay) {
            lastTime = now
            action()
        }
    }
}

fun Context.getResColor(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

@JvmName("resColor")
fun getResColor(context: Context, @ColorRes id: Int): Int = context.getResColor(id)

/**
 * 整段文字改颜色
 */
fun SpannableString.colorSpan(@ColorInt color: Int): SpannableString {
    // Exclusive-exclusive bounds mean text inserted later at either end does not take the colour.
    setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

@JvmName("toColorSpan")
fun colorSpan(span: SpannableString, @ColorInt color: Int): SpannableString = span.colorSpan(color)

/**
 * 整段文字改字号，size 单位 sp
 */
fun SpannableString.textSizeSpan(context: Context, size: Float): SpannableString {
    // AbsoluteSizeSpan(int) takes pixels, which is why the sp value is converted first.
    setSpan(AbsoluteSizeSpan(DisplayUtil.sp2px(context, size)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

@JvmName("toTextSizeSpan")
fun textSizeSpan(span: SpannableString, context: Context, size: Float): SpannableString = span.textSizeSpan(context, size)

/**
 * 手机号中间四位打码，如 138****0001
 */
fun getPhoneHinNum(phone: String?): String {
    if (phone == null || phone.length < 11) return phone ?: ""
    // Keeps indices 0-2 and everything from index 7 on: 12345678901 becomes 123****8901, and a
    // 12-character number keeps a 5-character tail.
    return phone.substring(0, 3) + "****" + phone.substring(7)
}

fun getCurTime(): Date = Date()

/**
 * 从 cur 往前 count - 1 天到 cur 后一天，共 count + 1 天
 */
fun getWeek(count: Int, cur: Date): List<Date> {
    val calendar = Calendar.getInstance()
    calendar.time = cur
    // Example: count 7 from a Wednesday steps back 6 days to a Thursday, then yields 8 dates
    // ending on the next Thursday.
    calendar.add(Calendar.DAY_OF_YEAR, 1 - count)
    return (0..count).map {
        val day = calendar.time
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        day
    }
}

fun Date.getDateStr(pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(this)
