package com.hikvision.carservice.http

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.UserPresenter
import com.hikvision.carservice.ui.my.api.GetAdvertisingApi
import com.hikvision.carservice.ui.my.api.GetMsgApi
import com.hikvision.carservice.ui.my.api.MessageNumClickApi
import com.hikvision.carservice.ui.my.login.LoginActivity
import com.hikvision.carservice.ui.my.model.AdviceBean
import com.hikvision.carservice.ui.my.model.UserInfoBean
import com.hikvision.carservice.util.FunUtils
import com.hikvision.carservice.viewadapter.UserViewAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import parkserver.ParkServer

/**
 * 两套网络请求对着服务端替身：数据解析进实体，业务错误的提示交给页面，token 失效退出登录
 */
@RunWith(RobolectricTestRunner::class)
class HttpLayerTest {

    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @Before
    fun setUp() {
        AppHost.startServer()
        ParkServer.state().reset()
    }

    private fun userPresenter(view: UserViewAdapter) = UserPresenter().apply { bindModeAndView(BaseModel(), view) }

    @Test
    fun presenterParsesUserInfo() {
        FunUtils.saveToken(ParkServer.state().login("13800000001"))
        var info: UserInfoBean? = null
        userPresenter(object : UserViewAdapter() {
            override fun getUserInfoSuc(userInfoBean: UserInfoBean) {
                info = userInfoBean
            }
        }).getUerInfo()
        AppHost.pump(1500)
        assertEquals("张三", info!!.nickName)
        assertEquals("瓦房店", info!!.city)
    }

    @Test
    fun expiredTokenReachesHttpErrorAndOpensLogin() {
        FunUtils.saveToken("expired")
        var error: String? = null
        userPresenter(object : UserViewAdapter() {
            override fun httpError(displayMessage: String?) {
                error = displayMessage
            }
        }).getUerInfo()
        AppHost.pump(1500)
        assertEquals("登录已失效，请重新登录", error)
        assertEquals("", FunUtils.getToken())
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun requestClassParsesData() {
        FunUtils.saveToken(ParkServer.state().login("13800000001"))
        var count: Int? = null
        EasyHttp.get(owner).api(MessageNumClickApi()).request(object : BusinessCallback<HttpData<Int>>(null) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                count = data.data as Int
            }
        })
        AppHost.pump(1500)
        assertEquals(1, count)
    }

    @Test
    fun expiredTokenOnRequestClassOpensLogin() {
        FunUtils.saveToken("expired")
        var failure: String? = null
        EasyHttp.get(owner).api(MessageNumClickApi()).request(object : BusinessCallback<HttpData<Int>>(null) {
            override fun onFail(e: Exception) {
                failure = e.message
            }
        })
        AppHost.pump(1500)
        assertEquals("登录已失效，请重新登录", failure)
        assertEquals("", FunUtils.getToken())
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun listRequestParsesItems() {
        FunUtils.saveToken(ParkServer.state().login("13800000001"))
        var adverts: List<AdviceBean>? = null
        EasyHttp.get(owner).api(GetAdvertisingApi().setClient("app").setPosition("user"))
            .request(object : BusinessCallback<HttpListData<AdviceBean>>(null) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    adverts = data.items as List<AdviceBean>
                }
            })
        AppHost.pump(1500)
        assertEquals(2, adverts!!.single().id)
        assertEquals("https://www.parking.example/h5/activity/2", adverts!!.single().clickUrl)
    }

    @Test
    fun businessErrorReachesListener() {
        var failure: String? = null
        var succeeded: Any? = null
        val page = object : OnHttpListener<Any> {
            override fun onSucceed(result: Any?) {
                succeeded = result
            }

            override fun onFail(e: Exception) {
                failure = e.message
            }
        }
        EasyHttp.get(owner).api(GetMsgApi().setPhone("123")).request(object : BusinessCallback<HttpData<Any>>(page) {})
        AppHost.pump(1500)
        assertEquals("手机号格式不正确", failure)
        assertNull(succeeded)
    }
}
