/*
 * Forwards custom analytics events to MobclickAgent as a bare event id, an id with one label, or
 * an id with a map of string attributes. Numeric, boolean and extra attributes are all turned into
 * their String.valueOf text, because the attribute map holds strings only.
 */
package com.hikvision.park.common.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义事件统计，交给友盟
 */
public class EventTracker {

    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Same body as trackEventWithLabel and onEvent below; all three send the label unchanged.
     */
    public static void trackEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void trackEventWithLabel(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * 办理业务的结果：名称、类别、方式、业务类型、支付方式和是否成功
     */
    public static void trackEvent(Context context, String eventId, String name, String category,
                                  int mode, int busiType, int payMode, boolean success) {
        // Keys are fixed snake-case names, so mode 2 is stored as the string "2" and success true
        // as "true".
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("category", category);
        map.put("mode", String.valueOf(mode));
        map.put("busi_type", String.valueOf(busiType));
        map.put("pay_mode", String.valueOf(payMode));
        map.put("success", String.valueOf(success));
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * 支付的结果：名称、类别、支付方式、金额（分）、附加信息和是否成功
     */
    public static void trackPurchase(Context context, String eventId, String name, String category,
                                     int payMethod, int amount, Object extra, boolean success) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("category", category);
        map.put("pay_method", String.valueOf(payMethod));
        // Amount stays in fen as integer text, so 1250 is sent as "1250" and is not converted to
        // yuan.
        map.put("amount", String.valueOf(amount));
        // A null extra is left out of the map, not sent as the text "null" that String.valueOf
        // would give.
        if (extra != null) {
            map.put("extra", String.valueOf(extra));
        }
        map.put("success", String.valueOf(success));
        MobclickAgent.onEvent(context, eventId, map);
    }
}
