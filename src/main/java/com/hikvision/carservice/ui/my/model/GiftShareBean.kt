package com.hikvision.carservice.ui.my.model

import java.io.Serializable

/**
 * 分享有礼邀请码（目前只作为类型使用）
 */
class GiftShareBean : Serializable
