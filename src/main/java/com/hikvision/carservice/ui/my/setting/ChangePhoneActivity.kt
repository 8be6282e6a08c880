/*
 * Lets the user ask for a verification code for the phone number in the form and then submit that
 * code, opening ChangePhone2Activity once the server accepts it. addListener wires RxBinding text
 * streams so that the code button is enabled only for an 11-character phone, and submit only when
 * the code also has 6 characters. A successful code request calls countDownTimer, which runs a
 * 60-tick Flowable on the main thread that disables the button and shows the seconds left. The
 * live Subscription and the remaining count are kept in the companion object, so a new countdown
 * cancels the one before it and onDestroy can cancel a countdown still running.
 */
package com.hikvision.carservice.ui.my.setting

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseBen
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.api.GetMsgUserChangePhoneApi
import com.hikvision.carservice.ui.my.api.UserVerifyApi
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.FunUtils
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

/**
 * 更换手机号
 */
class ChangePhoneActivity : BaseActivity<EmptyPresenter, BaseModel>(), View.OnClickListener, IOnItemClick<BaseBen> {
    private var mVisiable: Boolean = false
    /**
     * Number of ticks the countdown takes; with interval starting at 0, the ticks 0..59 show 59
     * down to 0.
     */
    private var count :Long = 60
    override fun addListener() {
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.verifyCode_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        // textChanges emits the current text when subscribed and again on every edit, including
        // setText calls, so the code button follows the prefilled number too.
        findViewById<EditText>(R.id.phone_et).textChanges()?.subscribe {
            run {
                findViewById<TextView>(R.id.verifyCode_tv).isEnabled = checkPhoneNum(it.toString())
            }
        }
        // combineLatest waits for one value from each field and then re-evaluates on each edit: an
        // 11-character phone with a 5-character code gives false, and typing a sixth code
        // character gives true.
        Observable.combineLatest(
            findViewById<EditText>(R.id.phone_et).textChanges(),
            findViewById<EditText>(R.id.code_et).textChanges(),
            BiFunction<CharSequence, CharSequence, Boolean> { phone, code -> checkPhoneNum(phone.toString()) && checkVerifyCode(code.toString()) })
            .subscribe {
                findViewById<TextView>(R.id.submit)?.isEnabled = it
            }

    }

    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.white))
        // The code request reads the old phone from this field, so the prefilled number is what
        // gets sent unless the user edits it.
        findViewById<EditText>(R.id.phone_et).setText(FunUtils.getPhoneNum())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.hikvision.park.wafangdian.R.id.verifyCode_tv -> {
                // Sends the trimmed phone as the old phone; the countdown starts only on business
                // success, so a failed request leaves the button enabled.
                EasyHttp.post(this)
                    .api(
                        GetMsgUserChangePhoneApi().setOldPhone(findViewById<EditText>(R.id.phone_et).text.toString()
                            .trim())
                    )
                    .request(object : BusinessCallback<HttpData<String>>(this) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            countDownTimer()

                        }
                    })
            }
            com.hikvision.park.wafangdian.R.id.back_iv -> {
                finish()
            }
            com.hikvision.park.wafangdian.R.id.submit -> {
                // Sends the trimmed phone and code; the next screen opens only when the server
                // accepts them.
                EasyHttp.post(this)
                    .api(
                        UserVerifyApi()
                            .setPhone(findViewById<EditText>(R.id.phone_et).text.toString().trim())
                            .setVerCode(findViewById<EditText>(R.id.code_et).text.toString().trim())
                    )
                    .request(object : BusinessCallback<HttpData<String>>(this) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            starActivity(ChangePhone2Activity::class.java)
                        }
                    })
            }
        }
    }

    /**
     * No-op, present only to satisfy IOnItemClick.
     */
    override fun onItemClick(position: Int, type: Int, v: BaseBen?) {
    }

    /**
     * Only the length is checked: exactly 11 characters of any kind pass.
     */
    private fun checkPhoneNum(phoneNum: String) = phoneNum.length == 11

    /**
     * Exactly 6 characters of any kind pass.
     */
    private fun checkVerifyCode(verifyCode: String) = verifyCode.length == 6

    private fun countDownTimer() {
        val verifyCodeTv = findViewById<TextView>(R.id.verifyCode_tv)
        // interval emits 0 at once and then one value per second; take stops after count values
        // and calls onComplete. The main-thread scheduler lets every callback touch views
        // directly.
        Flowable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(count)
            .subscribe(object : Subscriber<Long> {
                override fun onError(t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onComplete() {
                    // The button is re-enabled unless the activity is destroyed, also while it is in
                    // the background. The subscription is cancelled either way.
                    if (this@ChangePhoneActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        verifyCodeTv?.text = getString(R.string.login_get_code)
                        verifyCodeTv?.isEnabled = true
                    }
                    subscription?.cancel()
                }

                // The button is disabled before any tick arrives. A countdown from another
                // instance is cancelled, then the new subscription is stored and given unbounded
                // demand, because a Flowable emits nothing until request is called.
                override fun onSubscribe(s: Subscription?) {
                    verifyCodeTv?.isEnabled = false
                    subscription?.cancel()
                    subscription = s
                    subscription?.request(Long.MAX_VALUE)
                }

                override fun onNext(t: Long?) {
                    // Tick t=0 gives 59 and the last tick, t=59, gives 0, which onDestroy reads as
                    // a finished countdown.
                    countLeft = count - 1 - t!!
                    // The remaining count is always recorded, but the label is redrawn only while
                    // the activity is at least STARTED.
                    if (this@ChangePhoneActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        verifyCodeTv?.let {
                            verifyCodeTv.text =
                                String.format(getString(R.string.login_resend), count - 1 - t)
                        }
                    }

                }
            })
    }
    // Shared across instances so a new countdown cancels the one started before it
    companion object {
        /**
         * Holds the subscription of the latest countdown; onSubscribe replaces it and onComplete
         * and onDestroy cancel it.
         */
        var subscription: Subscription? = null
        /**
         * Seconds left as of the last tick. A value of 0 means no countdown is pending, and it is
         * also 0 before the first countdown.
         */
        private var countLeft: Long = 0
    }
    override fun onDestroy() {
        super.onDestroy()
        if (subscription != null) {
            // A countdown still running (countLeft not 0) is cancelled, so the timer does not
            // outlive this instance.
            if (countLeft != 0.toLong() && subscription != null) {
                subscription!!.cancel()
            }
        }

    }
    override fun bindViewAndModel() {
    }

    override fun getLayoutId() = R.layout.activity_change_phone
}
