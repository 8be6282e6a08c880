/*
 * Shows the account's masked phone number, asks for confirmation in a dialog, then posts
 * RemoveAccountApi. On success it clears the saved city and the token, sends the app to the login
 * screen through MyApplication, and finishes. Failure paths only close the loading dialog, so the
 * user stays on this screen.
 */
package com.hikvision.carservice.ui.my.setting

import android.widget.ImageView
import android.widget.TextView
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.ext.getPhoneHinNum
import com.hikvision.carservice.ui.my.api.RemoveAccountApi
import com.hikvision.carservice.util.DialogUtils
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.util.PreferenceUtil
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * 确认注销账号：再确认一次后请求注销，成功后清除登录信息回到登录页
 */
class SureCancellationActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int = R.layout.activity_sure_cancellation

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        // With no stored phone number, phone_tv keeps the text from the layout.
        if (!FunUtils.getPhoneNum().isNullOrEmpty()) {
            findViewById<TextView>(R.id.phone_tv).text = getPhoneHinNum(FunUtils.getPhoneNum())
        }
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
        findViewById<TextView>(R.id.btn_sure).clicks().subscribe {
            // removeAccount runs only from the dialog's confirm listener.
            DialogUtils.showNormalDialog(this, "注销后账号将无法恢复，确定注销？", OnConfirmListener { removeAccount() })
        }
    }

    /**
     * The loading dialog opened here is closed on each of the three callback paths.
     */
    private fun removeAccount() {
        changeLoad("正在注销")
        EasyHttp.post(this)
            .api(RemoveAccountApi())
            .request(object : BusinessCallback<HttpData<Any?>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    dismissload()
                    shortToast("账号已注销")
                    // Local data is cleared before toLogin, so the login screen starts without the
                    // old city or token.
                    PreferenceUtil.saveString("city", "")
                    FunUtils.clearToken()
                    MyApplication.getInstances().toLogin()
                    finish()
                }

                override fun onBusinessFailed(data: HttpData<*>) {
                    super.onBusinessFailed(data)
                    dismissload()
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    dismissload()
                }
            })
    }
}
