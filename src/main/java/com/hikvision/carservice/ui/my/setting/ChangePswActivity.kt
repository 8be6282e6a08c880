/*
 * Changes the user's password from the current one and a new one, with an eye icon on each field
 * that switches it between masked and plain text. The submit button is enabled through
 * combineLatest when the current password is longer than 1 character and the new one has at least
 * 8. On click, both fields must also pass isValid before ChangePswApi is posted. A failed check
 * shows a toast and stops the request. On business success a toast is shown and the screen
 * finishes.
 */
package com.hikvision.carservice.ui.my.setting

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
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
import com.hikvision.carservice.ui.my.api.ChangePswApi
import com.hikvision.carservice.ui.my.model.UserInfoBean
import com.hikvision.carservice.util.ColorUtil
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

/**
 * 修改密码
 */
class ChangePswActivity : BaseActivity<EmptyPresenter, BaseModel>(), View.OnClickListener,IOnItemClick<BaseBen> {

    /**
     * Toggled on each click of the eye icon for the new password; true selects plain text.
     * mVisiableOld does the same for the current password.
     */
    private var mVisiable: Boolean = false
    private var mVisiableOld: Boolean = false
    override fun addListener() {
        findViewById<TextView>(R.id.submit).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        // The eye icon for the new password appears only while that field has text. A null value
        // is treated as length 0, and INVISIBLE keeps the icon's layout space.
        findViewById<EditText>(R.id.psw_et).textChanges().subscribe {
            run {
                findViewById<ImageView>(R.id.visiable_iv).visibility =
                    if (it?.length ?:0>0)   View.VISIBLE  else  View.INVISIBLE
            }
        }
        // Each click flips the flag and swaps both the icon and the transformation method of the
        // current-password field.
        findViewById<ImageView>(R.id.visiable_iv1).clicks().subscribe {
            run {
                mVisiableOld = !mVisiableOld
                if (mVisiableOld) {
                    findViewById<ImageView>(R.id.visiable_iv1)
                        .setImageResource(R.mipmap.psw_visiable)
                    // HideReturnsTransformationMethod shows the characters as typed, while
                    // PasswordTransformationMethod masks them.
                    findViewById<EditText>(R.id.orig_psw_et)
                        .transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    findViewById<ImageView>(R.id.visiable_iv1)
                        .setImageResource(R.mipmap.psw_invisiable)
                    findViewById<EditText>(R.id.orig_psw_et)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Moves the cursor back to the end of the text after the transformation change, so
                // typing continues after the last character.
                findViewById<EditText>(R.id.orig_psw_et).setSelection(findViewById<EditText>(R.id.orig_psw_et).text.length)
            }
        }
        findViewById<ImageView>(R.id.visiable_iv).clicks().subscribe {
            run {
                mVisiable = !mVisiable
                if (mVisiable) {
                    findViewById<ImageView>(R.id.visiable_iv)
                        .setImageResource(R.mipmap.psw_visiable)
                    findViewById<EditText>(R.id.psw_et)
                        .transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    findViewById<ImageView>(R.id.visiable_iv)
                        .setImageResource(R.mipmap.psw_invisiable)
                    findViewById<EditText>(R.id.psw_et)
                        .transformationMethod = PasswordTransformationMethod.getInstance()
                }
                findViewById<EditText>(R.id.psw_et).setSelection(findViewById<EditText>(R.id.psw_et).text.length)
            }
        }
        // Current password "ab" with a 7-character new password gives false, and an eighth
        // character gives true; current "a" alone keeps the button disabled.
        Observable.combineLatest(
            findViewById<EditText>(R.id.orig_psw_et).textChanges(),
            findViewById<EditText>(R.id.psw_et).textChanges(),
            BiFunction<CharSequence, CharSequence, Boolean> { origPsw, psw -> checkOrigPsw(origPsw.toString()) && checkPsw(psw.toString()) })
            .subscribe {
                findViewById<TextView>(R.id.submit)?.isEnabled = it
            }
    }

    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.white))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.hikvision.park.wafangdian.R.id.back_iv -> {
                finish()
            }
            com.hikvision.park.wafangdian.R.id.submit -> {
                // A second gate after the length checks that enable the button: each field must
                // also satisfy the isValid extension, or a toast is shown and nothing is sent.
                if (!findViewById<EditText>(R.id.orig_psw_et).isValid()) {
                    ToastUtils .showShort("\u5bc6\u7801\u8f93\u5165\u4e0d\u6b63\u786e")
                    return
                }
                if (!findViewById<EditText>(R.id.psw_et).isValid()) {
                    ToastUtils .showShort("\u5bc6\u7801\u75316-18\u4f4d\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u5408")
                    return
                }
                // Both passwords are sent exactly as typed, with no trimming.
                EasyHttp.post(this)
                    .api(
                        ChangePswApi()
                            .setOldPassword(findViewById<EditText>(R.id.orig_psw_et).text.toString())
                            .setNewPassword(findViewById<EditText>(R.id.psw_et).text.toString())
                    )
                    .request(object : BusinessCallback<HttpData<UserInfoBean>>(this) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            ToastUtils.showShort("\u5bc6\u7801\u4fee\u6539\u6210\u529f")
                            finish()

                        }
                    })
            }
        }
    }

    override fun onItemClick(position: Int, type: Int, v: BaseBen?) {
    }

    /**
     * At least 8 characters of any kind enable submit for the new password.
     */
    private fun checkPsw(psw: String) = psw.length >= 8

    /**
     * Any current password of 2 or more characters counts.
     */
    private fun checkOrigPsw(origPsw: String) = origPsw.length >1

    override fun bindViewAndModel() {
    }

    override fun getLayoutId() = R.layout.activity_change_psw
}
