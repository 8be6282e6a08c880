/*
 * Receives the yes/no answer from isAppealHttp1 on whether to show the appeal option.
 */
package com.hikvision.carservice.ui.ext

interface AppealyHttp {

    fun showAppeal(show: Boolean)

}
