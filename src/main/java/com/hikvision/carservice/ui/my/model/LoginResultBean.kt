/*
 * Carries a login result: the token and whether the account is newly registered.
 */
package com.hikvision.carservice.ui.my.model

import com.hikvision.carservice.base.BaseBen

class LoginResultBean(val isNewReg: Boolean, val token: String) : BaseBen()
