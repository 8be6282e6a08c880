/*
 * Login identity and profile fields, each defaulting to an empty string, so callers may pass any
 * subset.
 */
package com.hikvision.carservice.ui.my.model

import java.io.Serializable

data class LoginWxBean(val unionid: String = "", val openid: String = "", val source: String = "", val token: String = "", val nickName: String = "", val headImg: String = "") : Serializable
