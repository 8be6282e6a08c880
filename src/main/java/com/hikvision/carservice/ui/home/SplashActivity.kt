/*
 * Shows a splash screen that, after a delay, sends the user to privacy consent, the guide, an ad,
 * login, adding a car or the main screen. On start it requests the startup ad and posts a delayed
 * handler message that runs shouldLogin. Until consent is stored, shouldLogin shows the privacy
 * dialog. After that it opens the guide once, fetches user info for logged-in users, or goes
 * straight to gotNextActivity. User-info results arrive through mUserView and always continue to
 * gotNextActivity, which shows the ad if an image was saved and otherwise leaves closeCurrActivity
 * to choose.
 */
package com.hikvision.carservice.ui.home

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.amap.api.maps.MapsInitializer
import com.blankj.utilcode.util.LogUtils
import com.hikvision.carservice.MyApplication
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.constants.HttpConstants
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.UserPresenter
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.my.api.GetStatupAdvertisingApi
import com.hikvision.carservice.ui.my.login.LoginActivity
import com.hikvision.carservice.ui.my.model.AdviceBean
import com.hikvision.carservice.ui.my.model.UserInfoBean
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.util.PreferenceUtil
import com.hikvision.carservice.util.PushHelper
import com.hikvision.carservice.util.ViewUtil
import com.hikvision.carservice.viewadapter.UserViewAdapter
import com.hjq.http.EasyHttp
import com.umeng.message.PushAgent

/**
 * 闪屏页面
 */
class SplashActivity : BaseActivity<UserPresenter, BaseModel>() {
    /**
     * Driver id from the last user-info success. It stays "0" when none was loaded, which
     * closeCurrActivity treats as a user without a car.
     */
    var mDriverId: String? = "0"
    /**
     * Any message runs shouldLogin, whatever its what value. The delayed sends from initEveryOne,
     * permissionCheck and onRequestPermissionsResult all end here, and onDestroy removes pending
     * ones.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            shouldLogin()
        }
    }

    /**
     * Agreeing stores consent and reruns shouldLogin, which now takes the consented branch, then
     * starts push and sets the map SDK privacy flags. Cancelling stores refusal, shows a toast and
     * closes the activity.
     */
    private fun showPriacyDiaolog() {
        val dialog = Dialog(this)
        ViewUtil.showCustomDialog(dialog, R.layout.pop_private, false)
        val sure = dialog.findViewById<TextView>(R.id.tvSure)
        val cancel = dialog.findViewById<TextView>(R.id.tvCancel)
        val content = dialog.findViewById<TextView>(R.id.tvContent)
        content.text = getPrivateStr()
        // Without LinkMovementMethod the ClickableSpans from getPrivateStr would be drawn but
        // would not react to taps.
        content.movementMethod = LinkMovementMethod.getInstance()
        sure.setOnClickListener {
            ViewUtil.dismissDialog()
            FunUtils.saveIsAgree(true)
            shouldLogin()
            PushHelper.init(applicationContext)

            MapsInitializer.updatePrivacyShow(this, true, true);
            MapsInitializer.updatePrivacyAgree(this, true);
        }
        cancel.setOnClickListener {
            FunUtils.saveIsAgree(false)
            refusedCount--
            if (refusedCount <= 0) this@SplashActivity.finish()
            shortToast("同意隐私协议后，才能正常使用我们的App!")
            finish()
        }
    }

    /**
     * Starts at 3 and is decremented on each cancel in the privacy dialog.
     */
    var refusedCount = 3

    /**
     * Only the first occurrence of each title becomes a link; later mentions in the text stay
     * plain.
     */
    private fun getPrivateStr(): SpannableStringBuilder {
        val msg = "我们对《隐私政策》以及《服务条款》进行了更新，请您在继续使用前点击更新后的《隐私政策》、《服务条款》并仔细阅读。\n" +
                "如您同意以上《隐私政策》、《服务条款》的全部内容，请点击“同意并继续”，开始使用我们的产品和服务。"

        val spannableString = SpannableStringBuilder(msg)
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens the document screen with the notice URL, its {type} placeholder replaced
                // by this link's code.
                starActivity(
                    ViewDocActivity::class.java,
                    "title", "隐私政策",
                    "url", HttpConstants.H5_NOTICE.replace("{type}", "99")
                )
            }

            // Draws the link bold in the given colour with no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ColorUtil.getInstance().getColor(R.color.color_FF2F2F2F)
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }

        val termsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                starActivity(
                    ViewDocActivity::class.java,
                    "title", "服务条款",
                    "url", HttpConstants.H5_NOTICE.replace("{type}", "98")
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ColorUtil.getInstance().getColor(R.color.color_FF2F2F2F)
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }

        }
        // Offsets count characters of msg. 我们对 fills 0 to 2, so 3 to 9 (end exclusive) covers
        // 《隐私政策》. 以及 sits at 9 and 10, which puts 《服务条款》 at 11 to 17. Editing the text before
        // these titles shifts both ranges.
        spannableString.setSpan(privacySpan, 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(termsSpan, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun addListener() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        // The ad request and the 2000 ms message are not ordered. If the request has not succeeded
        // by the time gotNextActivity runs, it reads the ad values saved earlier.
        getStatUpData()
        //延时2秒
        mHandler.sendEmptyMessageDelayed(0, 2000)

    }

    private fun getStatUpData() {
        EasyHttp.get(this).api(
            GetStatupAdvertisingApi()
                .setClient("app")
                .setPosition("startUp")
        ).request(object : BusinessCallback<HttpData<AdviceBean>?>(this) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                // Clears the saved image first, so a response without data leaves no ad and
                // gotNextActivity skips the ad screen. A non-null bean then stores image, display
                // type, click URL and id.
                FunUtils.saveStartAdvice("")
                val bean = data.data as AdviceBean?
                bean?.run {
                    FunUtils.saveStartAdvice(image)
                    FunUtils.saveStartDisType(disType)
                    FunUtils.saveStartClickUrl(clickUrl)
                    FunUtils.saveStartClickID(id)
                }
            }
            // Failure leaves the previously saved ad values in place.
            override fun onBusinessFailed(data: HttpData<*>) {
                super.onBusinessFailed(data)
            }
        })
    }

    override fun bindViewAndModel() {
        // mUserView receives the result of getUerInfo, which shouldLogin calls.
        mPresenter.bindModeAndView(mModel, mUserView)

    }

    /**
     * Success and error both continue to gotNextActivity, so a failed user-info call does not keep
     * the user on the splash screen. Only success updates mDriverId and the city.
     */
    private val mUserView: UserViewAdapter = object : UserViewAdapter() {
        override fun getUserInfoSuc(userInfoBean: UserInfoBean) {
            super.getUserInfoSuc(userInfoBean)
            mDriverId = userInfoBean.driverId
            // The city is kept both on the application instance and in preferences under "city".
            MyApplication.instances.curCity = userInfoBean.city
            PreferenceUtil.saveString("city", userInfoBean.city)
            gotNextActivity()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            LogUtils.e(displayMessage)
            gotNextActivity()
        }
    }

    /**
     * Runs after the splash delay and again from the dialog's agree button.
     */
    private fun shouldLogin() {
        if (!FunUtils.getIsAgree()){
            showPriacyDiaolog()
        }else{
            if(FunUtils.getIsNew()){//用户是第一次登录，之前有没有登录过
                // The new-user flag is cleared before the guide opens, so the guide is shown only
                // on the first consented launch.
                FunUtils.saveIsNew(false)//保存为不是新用户
                starActivity(GuideActivity::class.java)
                finish()
            }else if (FunUtils.isLogin()){//已登录，获取用户信息
                mPresenter.getUerInfo()
            }else gotNextActivity()

            // Reached in every consented branch, including the guide branch, because finish() does
            // not return from this method.
            PushAgent.getInstance(this).onAppStart();

            MapsInitializer.updatePrivacyShow(this, true, true)

            MapsInitializer.updatePrivacyAgree(this, true)
        }
    }

    private fun gotNextActivity(){
        val adviceUrl = FunUtils.getStartAdvice()
        val disType = FunUtils.getStartDisType()
        val disClickUrl = FunUtils.getStartClickUrl()
        val disClicID = FunUtils.getStartClickId()
        // With no image, closeCurrActivity decides. With one, a user who is not logged in goes to
        // login, and a logged-in user goes to AdvertActivity with the image, display type, click
        // URL and id as extras.
        if(adviceUrl.isNullOrEmpty()){//没有图片url
            closeCurrActivity()
        }else {
            if(!FunUtils.isLogin()){//没有token需要登录
                starActivity(LoginActivity::class.java)
            }else {
                starActivity(AdvertActivity::class.java,"adviceUrl", adviceUrl,"disType", disType,
                    "clickUrl", disClickUrl,"adviceId", disClicID)
            }
            finish()
        }
    }

    /**
     * On API 23 and later, if any of the six permissions is missing, all six are requested with
     * code 100. Otherwise, or below API 23, shouldLogin is posted after 300 ms.
     */
    fun permissionCheck() {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var allGranted = true
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(
                        mActivity,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    allGranted = false
                }
            }
            if (!allGranted) {
                ActivityCompat.requestPermissions(mActivity, permissions, 100)
            } else {
                mHandler.sendEmptyMessageDelayed(0, 300)
            }
        } else {
            mHandler.sendEmptyMessageDelayed(0, 300)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handles only code 100 from permissionCheck. Denials are just logged, and the flow
        // continues after 300 ms either way.
        if (requestCode == 100) {
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("权限错误》》》》", permissions[i])
                }
            }
            mHandler.sendEmptyMessageDelayed(0, 300)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialog shown through ViewUtil so it is not left attached to a destroyed
        // activity, and drops the pending delayed start.
        ViewUtil.dismissDialog()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    private fun closeCurrActivity() {
        // With a token, mDriverId picks the car or main screen; without one, the user goes to
        // login.
        if (!FunUtils.getToken().isNullOrEmpty()) {
            // The "mDriverId" extra is a Boolean, not the id. It is true when no driver id was
            // loaded (still the "0" default, or empty); that user is first asked to add a car.
            val newUser = mDriverId.isNullOrEmpty() || mDriverId == "0"
            val intent = Intent(this, if (newUser) AddCarActivity::class.java else MainActivity::class.java)
            intent.putExtra("mDriverId", newUser)
            starActivity(intent)
            finish()
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

    }




}
