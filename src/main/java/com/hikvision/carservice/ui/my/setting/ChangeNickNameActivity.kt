/*
 * Edits the user's nickname. The field is prefilled from the intent's "name" extra, and submit is
 * enabled only while the trimmed text is non-empty. A submit click posts the trimmed text through
 * EasyHttp as a UserInfoUpdateApi request. The screen closes only when the BusinessCallback
 * reports business success. The IOnItemClick callback has an empty body.
 */
package com.hikvision.carservice.ui.my.setting

import android.view.View
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseBen
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.api.UserInfoUpdateApi
import com.hikvision.carservice.util.ColorUtil
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.widget.textChanges
import kotlinx.android.synthetic.main.activity_change_nickname.*

class ChangeNickNameActivity : BaseActivity<EmptyPresenter, BaseModel>(), View.OnClickListener,
    IOnItemClick<BaseBen> {
    override fun bindViewAndModel() {}
    override fun addListener() {
        submit.setOnClickListener(this)
        back_iv.setOnClickListener(this)
        // Whitespace-only input such as "   " trims to empty and disables submit; " Tom" enables
        // it.
        nick_et.textChanges().subscribe { text ->
            if (submit != null) {
                submit.isEnabled = text.trim().isNotEmpty()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_nickname
    }

    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.white))
        // The extra comes from the launching intent; the cursor is then placed after the last
        // character. Any exception here is only printed, leaving the field as it was.
        try {
            nick_et.setText(intent.getStringExtra("name"))
            nick_et.setSelection(nick_et.length())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onItemClick(position: Int, type: Int, t: BaseBen?) {}
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == com.hikvision.park.wafangdian.R.id.back_iv) {
            finish()
        } else if (id == com.hikvision.park.wafangdian.R.id.submit) {
            // The trim matches the enable check above, so "  Tom " is sent as "Tom".
            EasyHttp.post(this).api(
                UserInfoUpdateApi().setNickName(nick_et.text.trim().toString())
            )
                .request(object : BusinessCallback<HttpData<Any?>>(this@ChangeNickNameActivity) {
                    // The activity closes only on this success path; on any other outcome it stays
                    // open with the text unchanged.
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        finish()
                        submit.postDelayed({ }, 300)
                    }
                })
        }
    }
}
