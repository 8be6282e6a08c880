/*
 * Second step of changing the account's phone number: the user enters a new number, requests a
 * code for it, then submits the number and the code. Text-change streams from the two fields
 * enable the code button when the number is 11 characters long, and the submit button when the
 * number is 11 and the code is 6. A successful code request starts a one-second countdown, kept in
 * the companion's subscription and countLeft, and onDestroy reads both. A successful submit opens
 * MyInfoActivity with the application's user info and posts an EventSetPsw 300 ms later.
 */
package com.hikvision.carservice.ui.my.setting

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.ToastUtils
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseBen
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.api.GetMsgUserChangePhoneApi
import com.hikvision.carservice.ui.my.api.UserCheckPhoneApi
import com.hikvision.carservice.ui.my.event.EventSetPsw
import com.hikvision.carservice.util.ColorUtil
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.Flowable
import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.util.concurrent.TimeUnit

/**
 * 修改手机号 - 验证码
 *
 */
class ChangePhone2Activity :
    BaseActivity<EmptyPresenter, BaseModel>(), View.OnClickListener, IOnItemClick<BaseBen> {
    private var mVisiable = false
    /**
     * Number of countdown ticks. With 60, take(60) emits t = 0..59 and the button shows 59 down to
     * 0.
     */
    private var count: Long = 60

    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_phone_t
    }

    override fun addListener() {
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<TextView>(R.id.verifyCode_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        // Only the phone length decides the code button, so it turns on as soon as the field holds
        // 11 characters, whatever the code field contains.
        findViewById<EditText>(R.id.phone_et)!!.textChanges()?.subscribe {
            findViewById<TextView>(R.id.verifyCode_tv).isEnabled  = checkPhoneNum(it.toString())
        }

        // combineLatest emits once both fields have emitted, then again on each edit of either
        // field. Submit is enabled only while both length checks hold.
        Observable.combineLatest<CharSequence, CharSequence, Boolean>(
            findViewById<EditText>(R.id.phone_et)!!.textChanges(),
            findViewById<EditText>(R.id.code_et)!!.textChanges(),
            { phone, code ->
                checkPhoneNum(phone.toString()) && checkVerifyCode(code.toString())
            }
        )
            .subscribe {
                findViewById<TextView>(R.id.submit)?.let {
                        tv ->
                    tv.isEnabled = it
                }
            }
    }

    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.white))

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.hikvision.park.wafangdian.R.id.verifyCode_tv -> {
                // Sends the trimmed new number. The countdown starts only on business success, so
                // a failed request leaves the button enabled for another try.
                EasyHttp.post(this).api(GetMsgUserChangePhoneApi().setNewPhone(findViewById<EditText>(R.id.phone_et).text.trim().toString()))
                    .request(object : BusinessCallback<HttpData<String>>(this) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            countDownTimer()
                        }
                    })
            }
            com.hikvision.park.wafangdian.R.id.back_iv -> {
                this.finish()
            }
            com.hikvision.park.wafangdian.R.id.submit -> {
                // Sends the trimmed number and code together. The button state only reflects their
                // lengths; the server decides whether the code matches.
                EasyHttp.post(this).api(UserCheckPhoneApi().setNewPhone(findViewById<EditText>(R.id.phone_et).text.trim().toString()).setVerCode(findViewById<EditText>(R.id.code_et).text.trim().toString()))
                    .request(object : BusinessCallback<HttpData<String>>(this) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            ToastUtils.showShort("修改成功")
                            starActivity(MyInfoActivity::class.java, "userInfo", MyApplication.getInstances().userInfoBean)
                            // The back icon's view is used only as a handler to post EventSetPsw
                            // 300 ms after MyInfoActivity is started.
                            findViewById<ImageView>(R.id.back_iv).postDelayed({
                                EventBus.getDefault().post(EventSetPsw(""))
                            },300)
                        }
                    })
            }
        }
    }

    /**
     * 手机号验证
     *
     */
    private fun checkPhoneNum(num: String): Boolean {
        // Only the length is checked, so any 11 characters pass, e.g. "12345678901".
        return num.length == 11
    }

    /**
     * 验证码验证
     *
     */
    private fun checkVerifyCode(code: String): Boolean {
        return code.length == 6
    }

    /**
     * 验证码按钮倒计时功能。
     */
    private fun countDownTimer() {
        // The view is looked up once and captured by every callback below.
        val tv: TextView? = findViewById<TextView>(R.id.verifyCode_tv)
        // 倒计时
        Flowable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(count)
            .subscribe(object : Subscriber<Long> {
                // Disables the button, cancels any countdown still stored in the shared field so
                // only the newest one keeps running, then requests every tick.
                override fun onSubscribe(s: Subscription?) {
                    tv?.let {
                        it.isEnabled = false
                    }
                    subscription?.cancel()
                    subscription = s
                    s?.request(Long.MAX_VALUE)
                }

                override fun onNext(t: Long?) {
                    // Remaining seconds after this tick. For example t = 0 gives 59, and the last
                    // tick, t = 59, gives 0.
                    countLeft = count - 1 - t!!
                    // The label is updated only while the screen is at least STARTED, but
                    // countLeft is tracked on every tick.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        tv?.let {
                            it.text = String.format(getString(R.string.login_resend), count - 1 - t)
                        }
                    }
                }

                override fun onError(t: Throwable?) {
                    t?.printStackTrace()
                }

                // After the final tick the label and enabled state are restored, provided the
                // activity is still at least CREATED.
                override fun onComplete() {
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        tv?.let {
                            it.text = getString(R.string.login_get_code)
                        }
                        tv?.let {
                            it.isEnabled = true
                        }
                    }
                    subscription?.cancel()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The stored countdown is cancelled here while countLeft has not reached 0.
        subscription?.let {
            // When countLeft is 0 the last tick has already run, and onComplete has cancelled the
            // stored subscription itself.
            if (countLeft != 0L) {
                it.cancel()
            }
        }
    }

    override fun onItemClick(position: Int, type: Int, t: BaseBen?) {
    }

    companion object {
        /**
         * These companion fields are shared by every instance of this activity, so a new countdown
         * replaces an older one.
         */
        var subscription: Subscription? = null
        private var countLeft: Long = 0L

    }
}
