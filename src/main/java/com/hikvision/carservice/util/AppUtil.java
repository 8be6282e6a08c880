/*
 * Reads app and process information from Android system services and turns integer amounts in fen
 * into yuan strings. The three formatters share one path. The int becomes a BigDecimal, and
 * movePointLeft(2) divides it by 100 exactly. numFormat then trims trailing zeros and
 * numFormatWithDot fixes two decimals. numFormatSpan takes the two-decimal text and shrinks the
 * part from the point onward.
 */
package com.hikvision.carservice.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.util.List;

/**
 * 应用信息和金额格式化（金额单位为分）
 */
public class AppUtil {

    /**
     * 栈顶页面的类名是否包含 name
     */
    public static boolean isTopActivity(String name, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested. The name test is a substring match on
        // that task's top activity class name, so a short name can match several activities.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && tasks.get(0).topActivity.getClassName().contains(name);
    }

    /**
     * Finds the entry whose pid equals this process and compares its name with the package name,
     * because Android names an app's default process after its package. When the list is null or
     * holds no such entry, the method falls through to true.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    public static String getVersionName(Context context) {
        try {
            // Flag 0 requests no extra package data, since only versionName is read. An unknown
            // package yields an empty string instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 分转元，去掉末尾的 0，如 1250 -> 12.5
     */
    public static String numFormat(int fen) {
        // Example: 1250 becomes 12.50, then 12.5. 1000 becomes 10.00, which strips to 1E+1, and
        // toPlainString prints 10 rather than the exponent form.
        return new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /**
     * 分转元，保留两位小数，如 1250 -> 12.50
     */
    public static String numFormatWithDot(int fen) {
        // After movePointLeft(2) the scale is already 2, so setScale(2) never needs rounding: 5
        // gives 0.05 and 1250 gives 12.50.
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /**
     * 分转元，小数部分字号变小
     */
    public static CharSequence numFormatSpan(Context context, int fen) {
        String text = numFormatWithDot(fen);
        SpannableString span = new SpannableString(text);
        // numFormatWithDot always produces a decimal point, so indexOf cannot return -1 here. The
        // span covers the point and both decimals, drawn at 70% size.
        span.setSpan(new RelativeSizeSpan(0.7f), text.indexOf('.'), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
