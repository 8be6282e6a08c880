/*
 * Checks that a business error the server returns for an EasyHttp request reaches the page
 * listener as a failure with the server's message, and never as a success. A lifecycle owner held
 * in the resumed state gives EasyHttp a live page to bind the request to. setUp starts the server
 * and resets its data before each test, and the test pumps AppHost so the asynchronous reply
 * arrives before the asserts run.
 */
package com.hikvision.carservice.http

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.hikvision.carservice.AppHost
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.ui.my.api.GetMsgApi
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parkserver.ParkServer

/**
 * 请求类对着服务端替身：业务错误的提示交给页面
 */
@RunWith(RobolectricTestRunner::class)
class HttpLayerTest {

    /**
     * createUnsafe skips the main-thread checks, and the owner is put in RESUMED at once so the
     * request is tied to an active lifecycle for the whole test.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @Before
    fun setUp() {
        AppHost.startServer()
        ParkServer.state().reset()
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
        // The malformed phone makes the server answer with a business error. BusinessCallback
        // wraps the page listener and has to turn that answer into onFail.
        EasyHttp.get(owner).api(GetMsgApi().setPhone("123")).request(object : BusinessCallback<HttpData<Any>>(page) {})
        // Gives the reply 1500 ms to come back before the listener's fields are checked.
        AppHost.pump(1500)
        assertEquals("手机号格式不正确", failure)
        assertNull(succeeded)
    }
}
