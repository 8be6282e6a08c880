package com.hikvision.baselib.common

/**
 * 广告跳转
 */
data class AdvertiseMentGoTo(val tag: String)
