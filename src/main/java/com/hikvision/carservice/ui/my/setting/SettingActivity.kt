/*
 * A settings screen that opens other pages from its rows, checks the server for a newer app
 * version, shows whether the system allows notifications, and handles logout. Click handlers are
 * attached in addListener and initEveryOne through RxBinding click streams. onResume rereads the
 * notification permission each time the screen comes back, so changes made in system settings are
 * picked up. Logout asks for confirmation first and then sends a request. The version row only
 * gets a click handler when the version response carries a download URL.
 */
package com.hikvision.carservice.ui.my.setting

import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.app.NotificationManagerCompat
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.api.GetVersionApi
import com.hikvision.carservice.ui.my.api.LogoutApi
import com.hikvision.carservice.ui.my.model.UpdateBean
import com.hikvision.carservice.util.AppUtil
import com.hikvision.carservice.util.DialogUtils
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.util.PreferenceUtil
import com.hikvision.carservice.widget.UpdatePopView
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

class SettingActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun bindViewAndModel() {

    }

    override fun addListener() {
        findViewById<android.view.View>(R.id.exit_bt).clicks().subscribe {
            // Nothing is sent to the server until the user confirms this dialog, so cancelling
            // leaves the session untouched.
            DialogUtils.showNormalDialog(this@SettingActivity, "确定退出登录？", object : OnConfirmListener {
                override fun onConfirm() {
                    // The local session is cleared whatever the logout request returns
                    EasyHttp.post(this@SettingActivity)
                        .api(LogoutApi())
                        .request(object : BusinessCallback<HttpData<Any?>>(this@SettingActivity) {
                            // All three callbacks run the same four steps. Clearing the city and
                            // token before toLogin means the login screen starts with no stored
                            // session, and finish removes this screen from the back stack.
                            override fun onBusinessSucceed(data: HttpData<*>) {
                                super.onBusinessSucceed(data)
                                PreferenceUtil.saveString("city", "")
                                FunUtils.clearToken()
                                MyApplication.getInstances().toLogin()
                                finish()
                            }

                            override fun onBusinessFailed(data: HttpData<*>) {
                                super.onBusinessFailed(data)
                                PreferenceUtil.saveString("city", "")
                                FunUtils.clearToken()
                                MyApplication.getInstances().toLogin()
                                finish()
                            }

                            override fun onFail(e: Exception) {
                                super.onFail(e)
                                PreferenceUtil.saveString("city", "")
                                FunUtils.clearToken()
                                MyApplication.getInstances().toLogin()
                                finish()
                            }
                        })
                }
            })
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<android.view.View>(R.id.back_iv).clicks().subscribe { finish() }
        findViewById<android.view.View>(R.id.about_layout).clicks().subscribe { starActivity(AboutActivity::class.java) }
        findViewById<android.view.View>(R.id.notify_layout).clicks().subscribe { FunUtils.goToAppDetailSettingPage(this@SettingActivity) }
        findViewById<android.view.View>(R.id.accountCancelBtn).clicks().subscribe { starActivity(AccountCancellationActivity::class.java) }
        // The current version name is sent so the server can decide whether an update exists; the
        // response is handled only on business success.
        EasyHttp.get(this)
            .api(GetVersionApi().setCurrVersion(AppUtil.getVersionName(this)))
            .request(object : BusinessCallback<HttpData<UpdateBean>>(this@SettingActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    // Both a non-null payload and a non-empty downloadUrl are needed before
                    // anything changes, so an empty URL is treated the same as no update.
                    if (data.data != null) {
                        val bean = data.data as UpdateBean
                        val downloadUrl: String? = bean.downloadUrl
                        if (!downloadUrl.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.new_version_tv).text = "有新版本"
                            // The click subscription is registered inside the callback, so the
                            // version row does nothing until an update has been found.
                            findViewById<android.view.View>(R.id.version_layout).clicks().subscribe { _ ->
                                XPopup.Builder(this@SettingActivity)
                                    .dismissOnTouchOutside(bean.mandatory != "1")
                                    .dismissOnBackPressed(bean.mandatory != "1")
                                    .asCustom(UpdatePopView(this@SettingActivity, bean))
                                    .show()
                            }
                        }
                    }
                }
            })
        // Tapping the toggle flips its look locally but only opens the app's system settings page;
        // the real state is written back by checkNotificationEnable on the next onResume.
        findViewById<android.view.View>(R.id.switch_tb).clicks().subscribe { FunUtils.goToAppDetailSettingPage(this) }
    }

    override fun onResume() {
        super.onResume()
        checkNotificationEnable()
    }

    private fun checkNotificationEnable() {
        // areNotificationsEnabled reports the app-level permission, so the toggle mirrors the
        // system setting rather than any stored preference.
        findViewById<ToggleButton>(R.id.switch_tb).isChecked = NotificationManagerCompat.from(mActivity).areNotificationsEnabled()
    }
}
