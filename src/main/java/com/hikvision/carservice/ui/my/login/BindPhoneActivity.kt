/*
 * Lets a user who arrived from an external-account login bind a phone number and finish signing
 * in. The profile arrives as a LoginWxBean in the intent, and its avatar and nickname are shown.
 * Text watchers enable the code button for an 11-character phone, and enable submit once a
 * 6-character code is also present. A successful code request starts a per-second countdown whose
 * Subscription lives in the companion, so it is shared across instances of this screen. Submitting
 * needs the agreement checkbox; on success the token and phone are saved, MainActivity opens and
 * an EventLogin is posted.
 */
package com.hikvision.carservice.ui.my.login

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseBen
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.constants.HttpConstants
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.my.api.GetMsgWXApi
import com.hikvision.carservice.ui.my.api.LoginMsgWXApi
import com.hikvision.carservice.ui.my.event.EventLogin
import com.hikvision.carservice.ui.my.model.LoginWxBean
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.DialogUtils
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.util.GlideUtil
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * 微信登录绑定手机
 */
class BindPhoneActivity : BaseActivity<EmptyPresenter, BaseModel>(), View.OnClickListener,
    IOnItemClick<BaseBen> {
    /**
     * Companion fields outlive any one activity instance, so a later countdown or a later instance
     * can still reach and cancel the previous timer.
     */
    companion object {
        var subscription //倒计时需要的
                : Subscription? = null
        private var countLeft: Long = 0
    }

    /**
     * Holds a placeholder until initEveryOne replaces it with the bean from the intent; the
     * requests below send its openid and source.
     */
    var data: LoginWxBean = LoginWxBean()
    /**
     * Chooses the back target: 0 returns to LoginActivity, any other value to
     * LoginWithPswActivity.
     */
    private var tag = 0
    /**
     * Number of ticks the resend countdown runs, one per second.
     */
    private var count = 60L
    override fun addListener() {
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.verifyCode_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        // RxBinding's textChanges emits the current text on subscribe, so the button's enabled
        // state is correct from the start, not only after the first edit.
        findViewById<EditText>(R.id.phone_et).textChanges()?.subscribe { t ->
            findViewById<TextView>(R.id.verifyCode_tv).isEnabled = checkPhoneNum((t.toString()))
        }
        // The service-terms and privacy links open the same notice page template, with "{type}"
        // replaced by 98 or 99 respectively.
        findViewById<TextView>(R.id.service_tv).let {
            it.clicks().subscribe {
                starActivity(
                    ViewDocActivity::class.java,
                    "title",
                    "服务条款",
                    "url", (HttpConstants.H5_NOTICE.replace("{type}", "98"))
                )
            }
        }
        findViewById<TextView>(R.id.protoc_tv).let {
            it.clicks().subscribe {
                starActivity(
                    ViewDocActivity::class.java,
                    "title",
                    "隐私政策",
                    "url", (HttpConstants.H5_NOTICE.replace("{type}", "99"))
                )
            }
        }
            val phoneSequence = findViewById<EditText>(R.id.phone_et).textChanges()
            val codeSequence = findViewById<EditText>(R.id.verity_code_et).textChanges()
        // combineLatest fires on every edit of either field once both have emitted. For example,
        // an 11-character phone with a 5-character code gives false and keeps submit disabled.
        Observable.combineLatest<CharSequence, CharSequence, Boolean>(
            phoneSequence,
            codeSequence,
            BiFunction<CharSequence, CharSequence, Boolean> { num, code -> checkPhoneNum(num.toString()) && checkVerifyCode(code.toString()) })?.subscribe { t ->
            findViewById<TextView>(R.id.submit)?.isEnabled = t
        }
    }

    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance()!!.getColor(R.color.color_f5f6fa))
        // The caller must put a LoginWxBean under "data", because the non-null cast leaves no
        // fallback.
        data = intent.getSerializableExtra("data") as LoginWxBean
        tag = intent.getIntExtra("tag", 0)
        // The avatar is loaded with 32 corner rounding only when headImg has text; otherwise the
        // layout's own image stays.
        if (!data?.headImg.isNullOrEmpty()) {
            GlideUtil.LoadCornersImage(
                mActivity!!,
                data.headImg,
                R.mipmap.default_header,
                findViewById(R.id.header_iv),
                32
            )
        }
        findViewById<TextView>(R.id.nick).text = data?.nickName
        // A user who is already logged in is sent on to MainActivity, but this screen is not
        // finished here.
        if (FunUtils.isLogin()) {
            starActivity(MainActivity::class.java)

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The countdown starts only in the business-success callback, so a failed request
            // leaves the button enabled for another try.
            R.id.verifyCode_tv -> {
                //获取验证码
                EasyHttp.get(this)
                    .api(
                        GetMsgWXApi().setPhone(findViewById<EditText>(R.id.phone_et).text.trim().toString())
                            .setOpenid(data.openid)
                            .setSource(data.source)
                    )
                    .request(object :
                        BusinessCallback<HttpData<String>>(this) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            countDownTimer()
                        }
                    })
            }
            R.id.back_iv -> {
                if (tag == 0) {
                    starActivity(LoginActivity::class.java)
                } else {
                    starActivity(LoginWithPswActivity::class.java)
                }
                finish()
            }
            R.id.submit -> {
                // Nothing is sent until the agreement box is ticked; a confirm dialog explains why
                // instead.
                if (!findViewById<CheckBox>(R.id.checkTv).isChecked) {
                    DialogUtils.showConfirmDialog(this, getString(R.string.login_agreement_tips), null)

                } else {
                    //绑定手机
                    EasyHttp.get(this)
                        .api(LoginMsgWXApi()
                            .setPhone(findViewById<EditText>(R.id.phone_et).text.trim().toString())
                            .setVerCode(findViewById<EditText>(R.id.verity_code_et).text.trim().toString())
                            .setOpenid(data.openid)
                            .setSource(data.source)
                        )
                        .request(object :
                            BusinessCallback<HttpData<String>>(this) {
                            override fun onBusinessSucceed(data: HttpData<*>) {
                                // The response payload is stored as the token, and the trimmed
                                // phone from the field is stored next to it before navigating
                                // away.
                                FunUtils.saveToken(data.data?.toString()!!)
                                FunUtils.savePhoneNum(findViewById<EditText>(R.id.phone_et).text.trim().toString())
                                starActivity(MainActivity::class.java)
                                finish()
                                // Posted after finish so that other subscribed screens can react
                                // to the new login.
                                EventBus.getDefault()
                                    ?.post(EventLogin(""))
                            }
                        })
                }
            }
        }
    }

    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun onItemClick(position: Int, type: Int, t: BaseBen?) {

    }

    /**
     * Only the length is checked, so "12345abcdef" passes; the same holds for the 6-character code
     * check below.
     */
    private fun checkPhoneNum(num: String): Boolean {
        return num.length == 11
    }

    private fun checkVerifyCode(code: String): Boolean {
        return code.length == 6
    }

    private fun countDownTimer() {
        val codeView =
            findViewById<TextView>(R.id.verifyCode_tv)
        // The zero initial delay makes the first tick arrive at once, on the main thread.
        // take(count) stops after 60 ticks and then completes.
        Flowable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(count)
            .subscribe(object :
                Subscriber<Long?> {
                    @SuppressLint("StringFormatInvalid")
                    override fun onSubscribe(s: Subscription?) {
                    // The button stays disabled for the whole countdown, which blocks a second
                    // code request while one is running.
                    codeView?.isEnabled = false
                    // Any earlier countdown is cancelled before the new one is stored, so two
                    // timers never write the same label.
                    if (subscription != null) {
                        subscription?.cancel()
                    }
                    subscription = s
                    // Unbounded demand lets interval deliver every tick without backpressure from
                    // this subscriber.
                    subscription?.request(Long.MAX_VALUE)
                }

                // With count = 60, tick runs 0..59, so the label shows 59 first and 0 last.
                override fun onNext(tick: Long?) {
                    // countLeft reaches 0 only on the last tick; onDestroy reads it to tell a
                    // finished countdown from a running one.
                    countLeft = (count - 1 - tick!!)
                    // The label is written only while the screen is at least STARTED; ticks
                    // received in the background are dropped, but countLeft still advances.
                    if (this@BindPhoneActivity.lifecycle.currentState
                            .isAtLeast(Lifecycle.State.STARTED)
                    ) {
                        codeView?.text = String.format(
                            getString(R.string.login_resend),
                            count - 1 - tick
                        )
                    }
                }

                // An error is only printed; nothing here re-enables the button.
                override fun onError(t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onComplete() {
                    // 在后台结束也恢复按钮，回到页面时即可重新获取
                    if (this@BindPhoneActivity.lifecycle.currentState
                            .isAtLeast(Lifecycle.State.CREATED)
                    ) {
                        codeView?.text = getString(R.string.login_get_code)
                        codeView?.isEnabled = true
                    }
                    // The subscription is cancelled once the countdown has completed.
                    if (subscription != null) {
                        subscription?.cancel()
                    }
                }
            })
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This uses the same login redirect as initEveryOne, re-checked after any permission
        // prompt returns.
        if (FunUtils.isLogin()) {
            starActivity(MainActivity::class.java)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling happens only while ticks remain, for example countLeft 12 means 12 seconds
        // were still due; a countdown that reached 0 has already completed.
        if (subscription != null && countLeft != 0L) {
            subscription?.cancel()
        }
    }

}
