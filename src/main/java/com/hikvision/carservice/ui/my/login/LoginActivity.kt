/*
 * Runs a phone-number login screen with three ways in: an SMS code, a separate password screen,
 * and WeChat authorization. Text-change streams enable the code button once the phone field has 11
 * characters, and enable submit once the phone has 11 characters and the code has 6. A successful
 * login saves the token and phone, then asks the presenter for user info, and mUserView's
 * callbacks open MainActivity. After a code is sent, a main-thread countdown disables the code
 * button, and its Subscription lives in the companion object so that a new countdown cancels the
 * old one.
 */
package com.hikvision.carservice.ui.my.login

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Lifecycle

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseBen
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.constants.HttpConstants
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.UserPresenter
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.my.api.GetMsgApi
import com.hikvision.carservice.ui.my.api.GetShopUrlApi
import com.hikvision.carservice.ui.my.api.LoginMsgApi
import com.hikvision.carservice.ui.my.api.LoginWXApi
import com.hikvision.carservice.ui.my.event.EventLogin
import com.hikvision.carservice.ui.my.model.LoginResultBean
import com.hikvision.carservice.ui.my.model.LoginWxBean
import com.hikvision.carservice.ui.my.model.UserInfoBean
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.DialogUtils
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.util.PreferenceUtil
import com.hikvision.carservice.viewadapter.UserViewAdapter
import com.hikvision.park.wafangdian.wxapi.WXEntryActivity
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * bindViewAndModel hands mModel and mUserView to the presenter, so presenter results arrive in the
 * mUserView adapter.
 */
class LoginActivity : BaseActivity<UserPresenter, BaseModel>(), View.OnClickListener,
    IOnItemClick<BaseBen> {

    private var mDriverId: String? = null
    /**
     * Length of the resend countdown in one-second ticks; take() uses it and so does the
     * remaining-seconds arithmetic in onNext.
     */
    private var count = 60L
    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, mUserView)
    }

    /**
     * Handles the reply to mPresenter.getUerInfo() after either login path. Both success and
     * failure open MainActivity and finish this screen, so an error fetching the profile does not
     * hold the user on the login page.
     */
    private val mUserView: UserViewAdapter = object : UserViewAdapter() {

        override fun getUserInfoSuc(userInfoBean: UserInfoBean) {
            super.getUserInfoSuc(userInfoBean)
            mDriverId = userInfoBean.driverId
            starActivity(MainActivity::class.java)
            // The city is kept both on the application instance and in preferences under the key
            // "city".
            MyApplication.instances.curCity = userInfoBean.city
            PreferenceUtil.saveString("city", userInfoBean.city)
            finish()
        }

        // By this point the token is already saved, so the error is only logged before navigation
        // continues.
        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            LogUtils.e(displayMessage)
            starActivity(MainActivity::class.java)
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun addListener() {
        submit.setOnClickListener(this)
        verifyCode_tv.setOnClickListener(this)
        login_psw_tv.setOnClickListener(this)
        // Each edit re-tests the phone length, so the code button turns off again as soon as the
        // text stops being 11 characters long.
        var phoneTextChangeObservable = phone_et.textChanges()
        phoneTextChangeObservable.subscribe { verifyCode_tv.isEnabled = checkPhoneNum(it.toString()) }

        // Both document links open ViewDocActivity with a title and the H5_NOTICE URL, whose
        // {type} placeholder gets a different value for each document.
        service_tv.clicks().subscribe { starActivity(ViewDocActivity::class.java, "title", "服务条款", "url", HttpConstants.H5_NOTICE.replace("{type}", "98")) }
        protoc_tv.clicks().subscribe { starActivity(ViewDocActivity::class.java, "title", "隐私政策", "url", HttpConstants.H5_NOTICE.replace("{type}", "99")) }

        // When WeChat is not installed, a toast is shown and no authorization request is sent.
        wechat.clicks().subscribe {
            var api = WXAPIFactory.createWXAPI(this@LoginActivity, null)
            api.registerApp("YOUR_WECHAT_APP_ID")
            if (!api.isWXAppInstalled) {
                Toast.makeText(this@LoginActivity, "未安装微信客户端，请先下载", Toast.LENGTH_LONG)
                    .show()
                return@subscribe
            }
            // The random state is stored before the request goes out, so the callback can match
            // the response to this exact request.
            val state = UUID.randomUUID().toString()
            wxAuthState = state
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = state
            api.sendReq(req)
        }
        // Result of the WeChat authorization: exchange the code for a login, or bind a phone if no token is returned
        WXEntryActivity.registAuthBack(object : WXEntryActivity.Back {
            // A failed authorization only shows its numeric error code as a short toast.
            override fun onFiled(errorCode: Int) {
                ToastUtils.showShort(errorCode.toString())
            }

            override fun onSuccess(code: String, state: String) {
                // The result is ignored when no request is pending or the state differs. Clearing
                // the state afterwards makes each value usable once, so a repeated callback with
                // the same state is dropped.
                val expectedState = wxAuthState
                if (expectedState.isNullOrEmpty() || expectedState != state) {
                    return
                }
                wxAuthState = null
                EasyHttp.get(this@LoginActivity).api(LoginWXApi().setCode(code))
                    .request(object : BusinessCallback<HttpData<LoginWxBean>>(this@LoginActivity) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            var bean: LoginWxBean = data.getData() as LoginWxBean
                            // BindPhoneActivity receives the whole bean under "data" with tag 0,
                            // and this screen is finished.
                            if (bean.token.isNullOrEmpty()) {
                                starActivity(
                                    BindPhoneActivity::class.java,
                                    "data",
                                    bean,
                                    "tag",
                                    0
                                )
                                finish()
                            } else {
                                // Mirrors the SMS login: the token and the phone field's text are
                                // saved, user info is requested and EventLogin is posted.
                                // Navigation waits for mUserView.
                                FunUtils.saveToken(bean.token)
                                FunUtils.savePhoneNum(phone_et.text.trim().toString())
                                mPresenter.getUerInfo()
                                EventBus.getDefault().post(EventLogin(""))
                            }

                        }
                    })


            }
        })
        // textChanges emits the current text on subscribe, so combineLatest produces a value
        // immediately. For example, 11 phone characters with a 5-digit code give false, and typing
        // the sixth digit flips submit to enabled.
        Observable.combineLatest(phone_et.textChanges(), verity_code_et.textChanges()) { num, code -> checkPhoneNum(num.toString()) && checkVerifyCode(code.toString()) }.subscribe {
            submit?.isEnabled = it
        }

        // The shop URL is fetched on every setup, whether or not the user logs in.
        getShopUrl()
    }

    /**
     * A null or empty response leaves any stored shop URL untouched; only a non-empty string is
     * saved.
     */
    private fun getShopUrl() {
        EasyHttp.get(this@LoginActivity).api(GetShopUrlApi())
            .request(object : BusinessCallback<HttpData<String>>(this@LoginActivity) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    val shopUrl: String? = data.getData() as String?
                    if (!shopUrl.isNullOrEmpty()) {
                        FunUtils.saveShopUrl(shopUrl)
                    }
                }
            })
    }

    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.color_f5f6fa))
        // With a saved login, MainActivity is started and this branch does not call finish.
        // Otherwise the in-memory city is reset to an empty string.
        if (FunUtils.isLogin()) {
            starActivity(MainActivity::class.java)
        } else {
            MyApplication.instances.curCity = ""
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The countdown starts only after the server accepts the send request, so a failed
            // request leaves the button usable.
            com.hikvision.park.wafangdian.R.id.verifyCode_tv -> {
                EasyHttp.get(this@LoginActivity).api(GetMsgApi().setPhone(phone_et.text.trim().toString()))
                    .request(object : BusinessCallback<HttpData<String>>(this@LoginActivity) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            countDownTimer()
                        }
                    })
            }
            com.hikvision.park.wafangdian.R.id.login_psw_tv -> {
                starActivity(LoginWithPswActivity::class.java)
            }
            com.hikvision.park.wafangdian.R.id.submit -> {
                // The analytics event is recorded on every tap, even when the agreement check then
                // stops the login.
                MobclickAgent.onEvent(this@LoginActivity, "login_login_vCode", mutableMapOf("login_tag" to "0"))
                val checkTv = findViewById<CheckBox>(R.id.checkTv)
                // While the agreement box is unticked, a dialog is shown and no login request is
                // sent.
                if (!checkTv.isChecked) {
                    DialogUtils.showConfirmDialog(
                        this@LoginActivity,
                        getString(R.string.login_agreement_tips),
                        null
                    )
                    return
                }
                // The loading indicator is dismissed on each outcome: success, business failure
                // and transport failure.
                changeLoad("正在登录")
                EasyHttp.post(this@LoginActivity).api(
                    LoginMsgApi().setPhone(phone_et.text.trim().toString())
                        .setVerCode(verity_code_et.text.trim().toString())
                )
                    .request(object : BusinessCallback<HttpData<LoginResultBean>>(this@LoginActivity) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            // The response data is cast straight to LoginResultBean, and the
                            // screen change comes later from mUserView's user-info callbacks.
                            var loginResult: LoginResultBean = data.getData() as LoginResultBean
                            FunUtils.saveToken(loginResult.token)
                            FunUtils.savePhoneNum(phone_et.text.trim().toString())
                            mPresenter.getUerInfo()
                            EventBus.getDefault().post(EventLogin(""))
                            dismissload()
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

    }


    override fun onItemClick(position: Int, type: Int, t: BaseBen?) {
    }

    /**
     * Only the length is tested, so any 11 characters pass whatever they contain.
     */
    private fun checkPhoneNum(num: String): Boolean {
        return num.length == 11
    }

    /**
     * As with the phone, only the length counts: exactly 6 characters.
     */
    private fun checkVerifyCode(code: String): Boolean {
        return code.length == 6
    }

    /**
     * These values outlive any single activity instance. The countdown subscription, the ticks
     * left and the pending WeChat state are shared, so a new LoginActivity sees what an earlier
     * one left behind.
     */
    companion object {
        var subscription: Subscription? = null
        private var countLeft: Long = 0L
        private var wxAuthState: String? = null
    }

    private fun countDownTimer() {
        var tv_getVerify: TextView? = findViewById(R.id.verifyCode_tv)
        // The first tick fires at once and then one fires every second on the main thread;
        // take(count) stops after 60 ticks, numbered 0 through 59.
        Flowable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(count)
            .subscribe(object : Subscriber<Long> {
                override fun onSubscribe(s: Subscription?) {
                    tv_getVerify?.isEnabled = false
                    // Any earlier countdown is cancelled before this one replaces it. Requesting
                    // Long.MAX_VALUE lets every tick through without a back-pressure limit.
                    subscription?.cancel()
                    subscription = s
                    s?.request(Long.MAX_VALUE)
                }

                override fun onComplete() {
                    // Text is touched unless the screen is destroyed, so a countdown ending in the
                    // background also re-enables the button.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        tv_getVerify?.run {
                            text = getString(R.string.login_get_code)
                        }
                        tv_getVerify?.isEnabled = true
                    }
                    subscription?.cancel()
                }

                override fun onNext(t: Long?) {
                    // With count 60, tick t=0 gives 59 and the last tick, t=59, gives 0. After
                    // that, onComplete restores the label.
                    countLeft = count - 1 - t!!
                    // While the screen is in the background, only countLeft advances and the
                    // visible text is left as is.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        tv_getVerify?.run {
                            val left = count - 1 - t
                            text = String.format(getString(R.string.login_resend), left)
                        }
                    }
                }

                override fun onError(t: Throwable?) {
                    t?.printStackTrace()
                }

            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // After any permission result, a user who is already logged in is sent to MainActivity.
        if (FunUtils.isLogin()) {
            starActivity(MainActivity::class.java)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared subscription is cancelled here while ticks are still left.
        if (subscription != null && countLeft != 0L) {
            subscription?.cancel()
        }
    }

}
