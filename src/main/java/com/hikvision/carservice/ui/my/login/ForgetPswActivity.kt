/*
 * Password-reset screen that asks for an SMS code for a phone number and then submits that phone
 * number, the code and a new password. Text-change streams keep the code button and the submit
 * button enabled only while the fields pass simple length checks. When the code request succeeds,
 * a one-second countdown disables the code button and shows the seconds left until it is
 * re-enabled. The countdown's subscription and remaining ticks live in the companion object, so
 * every instance of this screen shares them. A new countdown cancels the previous one, and
 * onDestroy cancels one that still has ticks left.
 */
package com.hikvision.carservice.ui.my.login

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.blankj.utilcode.util.ToastUtils
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseBen
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.ext.isValid
import com.hikvision.carservice.ui.my.api.GetMsgForPswApi
import com.hikvision.carservice.ui.my.api.ModifyPswApi
import com.hikvision.carservice.ui.my.model.LoginResultBean
import com.hikvision.carservice.util.ColorUtil
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.widget.textChanges
import com.umeng.analytics.MobclickAgent

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class ForgetPswActivity : BaseActivity<EmptyPresenter, BaseModel>(), View.OnClickListener,
    IOnItemClick<BaseBen> {
    /**
     * Number of countdown ticks; with interval starting at t=0, the text shows 59 for t=0 and 0
     * for the final tick t=59.
     */
    private var count = 60L

    override fun addListener() {
        findViewById<TextView>(R.id.modify_psw).setOnClickListener(this)
        findViewById<TextView>(R.id.verifyCode_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        // The code button follows the phone field on every edit: it is enabled only when the text
        // is exactly 11 characters, so a 10-character entry disables it again.
        findViewById<TextView>(R.id.phone_et).textChanges().subscribe { text ->
            findViewById<TextView>(R.id.verifyCode_tv).setEnabled(checkPhoneNum(text.toString()))
        }
        // textChanges emits the current text on subscribe, so combineLatest yields a value at
        // once. Submit is enabled only when the phone is 11 characters, the code is 6 characters
        // and the password is non-empty.
        Observable.combineLatest(
            findViewById<TextView>(R.id.phone_et).textChanges(),
            findViewById<TextView>(R.id.verity_code_et).textChanges(),
            findViewById<TextView>(R.id.new_psw_et).textChanges()
        ) { phoneNum: CharSequence, verifyCode: CharSequence, psw: CharSequence ->
            (checkPhoneNum(phoneNum.toString()) && checkVerifyCode(
                verifyCode.toString()
            ) && checkPsw(psw.toString()))
        }.subscribe { enable: Boolean ->
            val view = findViewById<TextView>(R.id.modify_psw)
            view?.setEnabled(enable)
        }
    }

    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.color_f5f6fa))
        // Runtime permissions exist only from API 23. The result reaches
        // onRequestPermissionsResult, which just passes it to super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(
                    WRITE_EXTERNAL_STORAGE,
                    READ_PHONE_STATE,
                    READ_EXTERNAL_STORAGE
                ), 0x7b
            )
        }
    }

    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_psw
    }

    override fun onItemClick(position: Int, type: Int, t: BaseBen) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.hikvision.park.wafangdian.R.id.verifyCode_tv -> {
                // Only a successful business response starts the countdown. On failure the button
                // stays enabled, so the user can retry at once.
                EasyHttp.get(this)
                    .api(GetMsgForPswApi().setPhone(findViewById<EditText>(R.id.phone_et).text.trim().toString()))
                    .request(object : BusinessCallback<HttpData<String>>(this) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            countDownTimer()
                        }
                    })
            }
            com.hikvision.park.wafangdian.R.id.back_iv -> {
                finish()
            }
            com.hikvision.park.wafangdian.R.id.modify_psw -> {
                // The analytics event is sent before the password rule is checked, so it is also
                // recorded when validation then rejects the input.
                MobclickAgent.onEvent(
                    this@ForgetPswActivity,
                    "login_login_vCode",
                    mutableMapOf("login_tag" to "3")
                )
                // Unlike the phone and code, the password is sent untrimmed.
                val pswNew = findViewById<EditText>(R.id.new_psw_et).text.toString()
                // When isValid fails, a toast states the password rule and the method returns
                // without a network call.
                if (!findViewById<EditText>(R.id.new_psw_et).isValid()) {
                    shortToast("密码由6-18位数字和字母组合")
                    return
                }
                EasyHttp.post(this)
                    .api(
                        ModifyPswApi()
                            .setPhone(findViewById<EditText>(R.id.phone_et).text.trim().toString())
                            .setVerCode(findViewById<EditText>(R.id.verity_code_et).text.trim().toString())
                            .setPassword(pswNew)
                    )
                    .request(object : BusinessCallback<HttpData<LoginResultBean>>(this) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            ToastUtils.showShort(R.string.new_psw_success)
                            // The login screen is started, but this activity is not finished here.
                            starActivity(LoginWithPswActivity::class.java)
                        }
                    })
            }
        }
    }

    private fun checkPhoneNum(text: String): Boolean {
        // Only the length is checked; the characters are not.
        return text.length == 11
    }

    private fun checkVerifyCode(code: String): Boolean {
        return code.length == 6
    }

    private fun checkPsw(psw: String): Boolean {
        return psw.isNotEmpty()
    }

    private fun countDownTimer() {
        val view = findViewById<TextView>(R.id.verifyCode_tv)
        // Each tick fires on the main thread, starting immediately and then once a second.
        // take(count) stops after 60 values and then calls onComplete.
        Flowable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(count)
            .subscribe(
                object : Subscriber<Long> {
                    override fun onSubscribe(s: Subscription) {
                        // While the countdown runs, the button is disabled so the user cannot
                        // start a second request.
                        if (view!=null){
                            view.setEnabled(false)
                        }
                        // Only one shared countdown runs at a time
                        subscription?.cancel()
                        subscription = s
                        // Unbounded demand lets interval emit every tick without backpressure
                        // errors.
                        subscription?.request(Long.MAX_VALUE)
                    }

                    override fun onNext(t: Long?) {
                        // With t=0 the result is 59, and with t=59 it is 0, so a finished
                        // countdown leaves countLeft at zero.
                        countLeft = count - 1 - t!!
                        // countLeft is updated in every state, but the label is only written while
                        // the screen is at least started.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            view?.text = String.format(getString(R.string.login_resend), (count - 1 - t))
                        }

                    }

                    override fun onError(t: Throwable?) {
                        t?.printStackTrace()
                    }

                    override fun onComplete() {
                        // Once the activity is destroyed its state is below CREATED, so the view
                        // is left untouched.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                            view?.text = getString(R.string.login_get_code)
                            view?.setEnabled(true)
                        }
                        subscription?.cancel()
                    }

                })

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * These fields are shared by all instances and outlive any one activity, which lets a
         * later countdown cancel an earlier one.
         */
        var subscription: Subscription? = null
        private var countLeft: Long = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // A countdown with ticks still pending is cancelled, so it does not keep running after
        // destroy.
        if (subscription != null && countLeft != 0L) {
            subscription?.cancel()
        }
    }
}
