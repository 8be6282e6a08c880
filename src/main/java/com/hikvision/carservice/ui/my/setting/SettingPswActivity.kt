/*
 * Connects two password fields, a visibility toggle and a submit button. The button unlocks once
 * both fields hold at least six characters. A click then checks the format with isValid and checks
 * that the two fields match. Only after both checks pass does setPassword post ChangePswApi
 * through EasyHttp. The loading dialog opened there is closed on every callback path.
 */
package com.hikvision.carservice.ui.my.setting

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.ext.isValid
import com.hikvision.carservice.ui.my.api.ChangePswApi
import com.hikvision.carservice.ui.my.event.EventSetPsw
import com.hikvision.carservice.ui.my.model.UserInfoBean
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import org.greenrobot.eventbus.EventBus

/**
 * 设置密码（还没有密码的账号）：输入两次新密码，不需要原密码；成功后发 EventSetPsw("1") 让资料页显示“修改密码”
 */
class SettingPswActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * False means the text is masked, so the first tap makes both fields readable.
     */
    private var mVisiable = false

    override fun getLayoutId(): Int = R.layout.activity_setting_psw

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
        val pswEt = findViewById<EditText>(R.id.psw_et)
        val pswAgainEt = findViewById<EditText>(R.id.psw_again_et)
        val visiableIv = findViewById<ImageView>(R.id.visiable_iv)
        // 眼睛图标同时切换两个输入框的明文/密文
        visiableIv.clicks().subscribe {
            mVisiable = !mVisiable
            visiableIv.setImageResource(if (mVisiable) R.mipmap.psw_visiable else R.mipmap.psw_invisiable)
            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod masks them.
            val method = if (mVisiable) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            pswEt.transformationMethod = method
            pswAgainEt.transformationMethod = method
            // Swapping the transformation method can reset the cursor, so it is moved back to the
            // end of each field.
            pswEt.setSelection(pswEt.text.length)
            pswAgainEt.setSelection(pswAgainEt.text.length)
        }
        val submit = findViewById<TextView>(R.id.submit)
        Observable.combineLatest(
            pswEt.textChanges(),
            pswAgainEt.textChanges(),
            BiFunction<CharSequence, CharSequence, Boolean> { psw, pswAgain -> psw.length >= 6 && pswAgain.length >= 6 })
            .subscribe { submit.isEnabled = it }
        submit.clicks().subscribe {
            // The format rule is applied to pswEt only; the second field just has to match it.
            if (!pswEt.isValid()) {
                shortToast("密码由6-18位数字和字母组合")
                return@subscribe
            }
            // Both sides are trimmed before comparing, so "abc123 " equals "abc123", and the
            // trimmed value is what gets sent.
            if (pswEt.text.trim().toString() != pswAgainEt.text.trim().toString()) {
                shortToast("两次输入的密码不一致")
                return@subscribe
            }
            setPassword(pswEt.text.trim().toString())
        }
    }

    private fun setPassword(password: String) {
        changeLoad("正在提交")
        // The response is typed as UserInfoBean, but the success path here uses only the outcome,
        // not the data.
        EasyHttp.post(this)
            .api(ChangePswApi().setNewPassword(password))
            .request(object : BusinessCallback<HttpData<UserInfoBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    dismissload()
                    shortToast("密码设置成功")
                    // Subscribers read the "1" as EventSetPsw.name.
                    EventBus.getDefault().post(EventSetPsw("1"))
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
