/*
 * Signs a user in with a phone number and password, or through WeChat authorization, and then
 * loads the user profile before opening the main screen. addListener wires the inputs. The submit
 * button is enabled only while the phone field has 11 characters and the password is not empty. A
 * successful login of either kind saves the token and calls mPresenter.getUerInfo, whose result
 * reaches mUserView, which opens MainActivity and closes this screen. For WeChat, a random state
 * is kept in mWxAuthState, and the callback from WXEntryActivity is accepted only if it carries
 * that same state.
 */
package com.hikvision.carservice.ui.my.login

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast

import com.blankj.utilcode.util.LogUtils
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
import com.hikvision.carservice.ui.ext.isValid
import com.hikvision.carservice.ui.my.api.LoginPswApi
import com.hikvision.carservice.ui.my.api.LoginWXApi
import com.hikvision.carservice.ui.my.event.EventLogin
import com.hikvision.carservice.ui.my.model.LoginWxBean
import com.hikvision.carservice.ui.my.model.UserInfoBean
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.DialogUtils
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.util.PreferenceUtil
import com.hikvision.carservice.viewadapter.UserViewAdapter
import com.hikvision.park.wafangdian.wxapi.WXEntryActivity
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.InitialValueObservable
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer

import java.util.UUID

import kotlinx.android.synthetic.main.activity_login_with_psw.*

import org.greenrobot.eventbus.EventBus

class LoginWithPswActivity : BaseActivity<UserPresenter, BaseModel>(),View.OnClickListener,IOnItemClick<BaseBen>{
    /**
     * Whether the password is shown as plain text; it flips on each tap of visiable_iv.
     */
    private var mVisiable=false
    private var mDriverId:String?=null
    /**
     * State of the one pending WeChat request. It is set on each WeChat tap and cleared by the
     * first callback that matches it, so later callbacks are ignored.
     */
    private var mWxAuthState:String?=null
    override fun getLayoutId(): Int {
        return  R.layout.activity_login_with_psw
    }
    /**
     * Receives presenter results after getUerInfo. Success and error both open MainActivity and
     * finish, so a failed profile fetch still leaves the saved token in place and goes to the main
     * screen.
     */
    private val mUserView=object : UserViewAdapter() {
        override fun getUserInfoSuc(userInfoBean: UserInfoBean) {
            super.getUserInfoSuc(userInfoBean)
            mDriverId=userInfoBean.driverId
            starActivity(MainActivity::class.java)
            // The city is kept both on the application object and in preferences under "city".
            MyApplication.instances.curCity=userInfoBean.city
            PreferenceUtil.saveString("city",userInfoBean.city)
            finish()
        }
        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            LogUtils.e(displayMessage)
            starActivity(MainActivity::class.java)
            finish()
        }
    }
    override fun initEveryOne() {
        setImmersiveStatusBar(true,ColorUtil.getInstance().getColor(R.color.color_f5f6fa))
    }

    override fun bindViewAndModel() {
        // Makes mUserView the view that receives the presenter's results.
        mPresenter.bindModeAndView(mModel,mUserView)
    }
    override fun addListener() {
        submit.setOnClickListener(this)
        login_msg_tv.setOnClickListener(this)
        forget_psw.setOnClickListener(this)
        visiable_iv.setOnClickListener(this)
        back_iv.clicks().subscribe {
            finish()
        }
        // textChanges emits the current text at subscription, so the eye icon starts out correct:
        // it is invisible when the password is empty and visible otherwise.
        var textWatch: InitialValueObservable<CharSequence>? = psw_et.textChanges()
        textWatch?.subscribe( Consumer {
            visiable_iv.visibility= if (it!=null&&it.isNotEmpty()){
                View.VISIBLE
            }else{
                View.INVISIBLE
            }
        })
        var phoneWatch=phone_et.textChanges()
        var pswWatch=psw_et.textChanges()
        // Both sources emit their initial text, so the button state is set at once and then
        // updated on every edit. For example, a 10-character phone with password "a" gives false
        // and disables submit. Only the phone length is checked, not whether it is all digits.
        Observable.combineLatest(phoneWatch, pswWatch,
            BiFunction<CharSequence, CharSequence, Boolean> { phone, psw -> checkPhoneNum(phone.toString())&&checkPsw(psw.toString())}).subscribe( Consumer{
            submit?.run {
                isEnabled=it
            }
        })
        service_tv.clicks().subscribe {
            // The same H5_NOTICE template serves both documents: {type} becomes 98 for the terms
            // of service and 99 for the privacy policy.
            starActivity(ViewDocActivity::class.java,"title","服务条款","url",HttpConstants.H5_NOTICE.replace("{type}","98"))//服务条款
        }
        protoc_tv.clicks().subscribe {
            starActivity(ViewDocActivity::class.java,"title","隐私政策","url",HttpConstants.H5_NOTICE.replace("{type}","99"))//隐私政策
        }
        wechat.clicks().subscribe {
            val weixinApi = WXAPIFactory.createWXAPI(
                this@LoginWithPswActivity,
                null
            )
            weixinApi.registerApp("YOUR_WECHAT_APP_ID")
            // Without the WeChat client installed, the user gets a toast and no auth request is
            // sent.
            if (!weixinApi.isWXAppInstalled) {
                Toast.makeText(
                    this@LoginWithPswActivity,
                    "未安装微信客户端，请先下载",
                    Toast.LENGTH_LONG
                ).show()
                return@subscribe
            }
            // Each tap makes a fresh UUID, so only the newest tap's response can pass the check in
            // onSuccess.
            val state = UUID.randomUUID().toString()
            mWxAuthState = state
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = state
            System.out.println("state: $state")
            weixinApi.sendReq(req)
        }
        // WXEntryActivity passes the WeChat auth result, with its code and state, to this
        // callback.
        WXEntryActivity.registAuthBack(object: WXEntryActivity.Back {
            override fun onSuccess(code: String?,state:String?) {
                val expectedState = mWxAuthState
                // A callback with no pending request, or with a state different from the one sent,
                // is dropped silently.
                if (expectedState == null || state != expectedState) {
                    return
                }
                // Clearing the state before the network call makes any repeat of the same callback
                // fail the check above.
                mWxAuthState = null
                EasyHttp.get(this@LoginWithPswActivity)
                    .api(LoginWXApi().setCode(code))
                    .request(object : BusinessCallback<HttpData<LoginWxBean>>(this@LoginWithPswActivity) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            var loginWxBean=data.data as LoginWxBean
                            // No token yet: the WeChat account still has to be bound to a phone number
                            if(loginWxBean.token.isNullOrEmpty()) {
                                starActivity(BindPhoneActivity::class.java,"data",loginWxBean,"tag",1)
                                finish()
                                return
                            }
                            FunUtils.saveToken(loginWxBean.token)
                            FunUtils.savePhoneNum(phone_et.text.trim().toString())
                            mPresenter.getUerInfo()
                            EventBus.getDefault().post(EventLogin(""))
                        }
                    })
            }

            override fun onFiled(errorCode: Int) {
                // A failed WeChat auth shows only its numeric error code.
                shortToast(errorCode.toString())
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.login_msg_tv->{
                starActivity(LoginActivity::class.java)
            }
            R.id.forget_psw->{
                starActivity(ForgetPswActivity::class.java)
            }
            R.id.visiable_iv->{
                mVisiable=!mVisiable
                if(mVisiable){
                    visiable_iv.setImageResource(R.mipmap.psw_visiable)
                    // HideReturnsTransformationMethod shows the characters as typed;
                    // PasswordTransformationMethod masks them.
                    psw_et.transformationMethod= HideReturnsTransformationMethod.getInstance()
                }else{
                    visiable_iv.setImageResource(R.mipmap.psw_invisiable)
                    psw_et.transformationMethod= PasswordTransformationMethod.getInstance()
                }
                // Puts the cursor at the end of the text after the display mode changes.
                psw_et.setSelection(psw_et.text.length)
            }
            R.id.submit->{
                // Records an analytics event with login_tag "1" on every submit tap, before any
                // validation.
                MobclickAgent.onEvent(this,"login_login_vCode", mutableMapOf("login_tag" to "1"))
                var phone=phone_et.text.trim().toString()
                var psw=psw_et.text.trim().toString()
                // The enabled button only guarantees a non-empty password. isValid and the
                // agreement checkbox are checked here as well, and either one failing stops the
                // request.
                if (!psw_et.isValid()) {
                    shortToast("密码输入不正确")
                    return
                }
                if(!checkTv.isChecked){
                    DialogUtils.showConfirmDialog(this, getString(R.string.login_agreement_tips),null)
                    return
                }
                // The loading indicator is dismissed on success, on business failure and on
                // exception, so each path clears it.
                changeLoad("正在登录")
                EasyHttp.post(this)
                    .api(LoginPswApi().setPhone(phone).setPasswd(psw))
                    .request(object : BusinessCallback<HttpData<String>>(this@LoginWithPswActivity) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            // On a password login the response data is the token itself, as a
                            // String.
                            FunUtils.saveToken(data.data as String)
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
    private fun checkPsw(psw:String): Boolean {
        return psw.isNotEmpty()
    }

    private fun checkPhoneNum(phone:String):Boolean {
        // Exactly 11 characters counts as valid, for example 13800138000; 10 or 12 does not.
        return phone.length==11
    }

    override fun onItemClick(position: Int, type: Int, t: BaseBen?) {
    }
}
