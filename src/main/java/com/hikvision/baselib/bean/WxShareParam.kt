package com.hikvision.baselib.bean

import java.io.Serializable

/**
 * 小程序分享参数：h5Page 为兼容低版本的网页链接，goodId、groupMemberId 拼入小程序路径
 */
data class WxShareParam(
    val h5Page: String = "",
    val goodId: String = "",
    val groupMemberId: String = "",
    val title: String = "",
    val content: String = ""
) : Serializable
