// Stand-in for EasyHttp (com.hjq.http): 日志，开启日志时用 android.util.Log 打印
package com.hjq.http;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EasyLog {

    private static final String TAG = "EasyHttp";

    private EasyLog() {}

    /** 打印 JSON：是对象或数组时缩进后打印，否则原样打印 */
    public static void json(String json) {
        EasyConfig config = EasyConfig.getInstance();
        if (config == null || !config.isLogEnabled()) {
            return;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(4);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(4);
            }
        } catch (JSONException ignored) {
            // 不是合法 JSON，原样打印
        }
        Log.d(TAG, text);
    }
}
