package com.hikvision.baselib.base

/**
 * 页面基础回调
 */
interface BaseView {

    fun showLoading(content: String?)

    fun dismissLoading()

    fun httpError(displayMessage: String?)
}
