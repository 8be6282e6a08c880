package com.hikvision.carservice.presenter

import com.hikvision.baselib.base.BaseViewAdapter
import com.hikvision.carservice.base.BasePresenter

/**
 * 不发请求的页面使用
 */
class EmptyPresenter : BasePresenter<BaseViewAdapter>()
