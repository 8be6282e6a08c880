/*
 * An RxJava Consumer of Boolean that discards every value it receives.
 */
package com.hikvision.carservice.ui.my.adapter

import io.reactivex.rxjava3.functions.Consumer

internal object BooleanNoopConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {

    }
}
