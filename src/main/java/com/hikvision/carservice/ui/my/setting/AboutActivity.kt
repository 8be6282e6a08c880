/*
 * Shows the app's about screen: the installed version name, plus the logo, name, phone and website
 * fetched through the presenter. initEveryOne fills the version label and then calls
 * mPresenter.getAboutInfo(). The anonymous view adapter handed to the presenter in
 * bindViewAndModel fills the views in its getAboutUsInfoSuccess override. Three links open
 * ViewDocActivity with a title and a URL: the terms and privacy notices, and the shown website.
 */
package com.hikvision.carservice.ui.my.setting

import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.ben.AboutInfoBean
import com.hikvision.carservice.constants.HttpConstants
import com.hikvision.carservice.presenter.AboutUsInfoPresenter
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.util.AppUtil
import com.hikvision.carservice.util.GlideUtil
import com.hikvision.carservice.viewadapter.AboutUsViewAdapter
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity<AboutUsInfoPresenter, BaseModel>() {
    // The adapter is built with the activity, but it reads the synthetic views only inside the
    // success callback, so the layout must already be set when the result arrives.
    private var mViewAdapter: AboutUsViewAdapter = object : AboutUsViewAdapter() {
        override fun getAboutUsInfoSuccess(aboutInfoBean: AboutInfoBean) {
            super.getAboutUsInfoSuccess(aboutInfoBean)
            // applicationContext is passed here rather than the activity.
            GlideUtil.LoadImageFill(
                applicationContext,
                aboutInfoBean.logo, img_logo
            )
            logo_tv.text = aboutInfoBean.name
            phone_value.text = aboutInfoBean.phone
            // The click handler on web_sit_value reuses this text as the URL, so whatever is shown
            // is the address that gets opened.
            web_sit_value.text = aboutInfoBean.website
        }
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, mViewAdapter)
    }

    override fun addListener() {
        back_iv.clicks().subscribe { finish() }
        tips2.clicks()
            .subscribe {
                // Opens the terms page: H5_NOTICE with its "{type}" placeholder replaced by "98";
                // the privacy link below differs only in title and "99".
                starActivity(
                    ViewDocActivity::class.java, "title", "服务条款", "url",
                    HttpConstants.H5_NOTICE.replace("{type}", "98"),
                )
            }
        tips1.clicks()
            .subscribe {
                starActivity(
                    ViewDocActivity::class.java,
                    "title",
                    "隐私政策",
                    "url",
                    HttpConstants.H5_NOTICE.replace("{type}", "99")
                )
            }
        web_sit_value.click {
            starActivity(
                ViewDocActivity::class.java,
                "title",
                "官方网站",
                "url",
                web_sit_value.text.toString()
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initEveryOne() {
        setDefaultBar()
        val versionName: String = AppUtil.getVersionName(this)
        // For example, a version name of "2.1.0" shows as "版本：2.1.0".
        version_tv.text = String.format("版本：%s", versionName)
        mPresenter.getAboutInfo()
    }

}
