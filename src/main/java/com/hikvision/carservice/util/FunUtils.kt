/*
 * Stores login, consent, location and start-screen values under fixed PreferenceUtil keys, and
 * each getter supplies its own default when its key is absent. PreferenceUtil.init must have run
 * before any of these calls. The token is the one value with a side effect: saving it also sets
 * the X-Token header in EasyHttp's global config, so later requests carry it.
 */
package com.hikvision.carservice.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.hjq.http.EasyConfig

/**
 * 登录、隐私协议、定位、启动广告等本地保存的信息
 */
object FunUtils {

    fun getToken(): String = PreferenceUtil.getString("token") ?: ""

    /**
     * 保存登录 token，同时更新 EasyHttp 的请求头
     */
    fun saveToken(token: String) {
        PreferenceUtil.saveString("token", token)
        EasyConfig.getInstance().addHeader("X-Token", token)
    }

    fun clearToken() {
        // Clearing saves an empty token rather than removing the key. This also sets the X-Token
        // header to an empty value, and isLogin then reports false.
        saveToken("")
    }

    /**
     * Login state comes solely from a non-empty stored token; no other check is made.
     */
    fun isLogin(): Boolean = getToken().isNotEmpty()

    fun getPhoneNum(): String = PreferenceUtil.getString("phoneNum") ?: ""

    /**
     * Passing null to putString removes the key in SharedPreferences, so a later getPhoneNum
     * returns the empty default.
     */
    fun savePhoneNum(phone: String?) = PreferenceUtil.saveString("phoneNum", phone)

    fun saveDriverId(driverId: String?) = PreferenceUtil.saveString("driverId", driverId)

    fun getShopUrl(): String? = PreferenceUtil.getString("shopUrl")

    fun saveShopUrl(url: String?) = PreferenceUtil.saveString("shopUrl", url)

    fun getIsAgree(): Boolean = PreferenceUtil.getBoolean("isAgree", false)

    fun saveIsAgree(agree: Boolean) = PreferenceUtil.saveBoolean("isAgree", agree)

    fun getIsNew(): Boolean = PreferenceUtil.getBoolean("isNew", true)

    fun saveIsNew(isNew: Boolean) = PreferenceUtil.saveBoolean("isNew", isNew)

    /**
     * Coordinates are kept as strings. When none were saved, both latitude and longitude read as
     * "0".
     */
    fun getLatitude(): String = PreferenceUtil.getString("latitude") ?: "0"

    fun saveLatitude(latitude: String) = PreferenceUtil.saveString("latitude", latitude)

    fun getLongitude(): String = PreferenceUtil.getString("longitude") ?: "0"

    fun saveLongitude(longitude: String) = PreferenceUtil.saveString("longitude", longitude)

    /**
     * 导航中的停车场，"0" 表示没有
     */
    fun getMapParkId(): String = PreferenceUtil.getString("mapParkId") ?: "0"

    /**
     * A null parkId removes the key, after which getMapParkId returns "0" again.
     */
    fun saveMapParkId(parkId: String?) = PreferenceUtil.saveString("mapParkId", parkId)

    //启动广告，下次启动时展示
    fun getStartAdvice(): String? = PreferenceUtil.getString("startAdvice")

    fun saveStartAdvice(image: String?) = PreferenceUtil.saveString("startAdvice", image)

    fun getStartDisType(): Int = PreferenceUtil.getInt("startDisType", 2)

    fun saveStartDisType(disType: Int) = PreferenceUtil.saveInt("startDisType", disType)

    fun getStartClickUrl(): String? = PreferenceUtil.getString("startClickUrl")

    fun saveStartClickUrl(url: String?) = PreferenceUtil.saveString("startClickUrl", url)

    fun getStartClickId(): Int = PreferenceUtil.getInt("startClickId", 0)

    /**
     * Writes the same startClickId key that getStartClickId reads, even though the two function
     * names differ in capitalization.
     */
    fun saveStartClickID(id: Int) = PreferenceUtil.saveInt("startClickId", id)

    /**
     * 打开本应用的系统设置页
     */
    fun goToAppDetailSettingPage(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI names this app, so the settings screen opens on this app's detail page
        // rather than on the app list.
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(intent)
    }
}
