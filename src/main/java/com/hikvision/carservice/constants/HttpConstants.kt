package com.hikvision.carservice.constants

import com.hikvision.carservice.BuildConfig

/**
 * 接口和 H5 地址
 */
object HttpConstants {
    //协议、须知页面，{type}：97 注销须知，98 服务条款，99 隐私政策
    const val H5_NOTICE = BuildConfig.SERVER_URL + "h5/notice?type={type}"
    //在线商城
    const val H5_URL_SHOP = BuildConfig.SERVER_URL + "h5/shop"
    //客服电话
    const val phoneName = "0411-85612345"
}
