/*
 * Opens the row's action popup through the builder passed in. The DeleteImpl it wraps gives the
 * popup's actions access to this consumer's view, adapter and bean.
 */
package com.hikvision.carservice.ui.my.adapter

import android.widget.ImageView
import com.hikvision.carservice.ui.my.model.CarBean
import com.hikvision.carservice.widget.CustomPositionPopView
import com.lxj.xpopup.XPopup
import io.reactivex.rxjava3.functions.Consumer

/**
 * Each click builds a fresh popup from the car's current balanceDeductionState.
 */
internal class MoreClickConsumer(
    val view: ImageView,
    val builder: XPopup.Builder,
    val adapter: MyCarAdapter,
    val bean: CarBean
) : Consumer<Unit> {
    override fun accept(it: Unit) {
        builder.asCustom(
            CustomPositionPopView(
                view.context,
                DeleteImpl(this),
                bean.balanceDeductionState
            )
        ).show()
    }

}
