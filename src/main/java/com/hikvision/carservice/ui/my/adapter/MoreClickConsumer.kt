package com.hikvision.carservice.ui.my.adapter

import android.widget.ImageView
import com.hikvision.carservice.ui.my.model.CarBean
import com.hikvision.carservice.widget.CustomPositionPopView
import com.lxj.xpopup.XPopup
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * builder.element must hold an XPopup.Builder, or the cast in accept throws. Each click builds a
 * fresh popup from the car's current balanceDeductionState.
 */
internal class MoreClickConsumer(
    val view: ImageView,
    val builder: Ref.ObjectRef<*>,
    val adapter: MyCarAdapter,
    val bean: CarBean
) : Consumer<Unit> {
    override fun accept(it: Unit) {
        (builder.element as XPopup.Builder).asCustom(
            CustomPositionPopView(
                view.context,
                DeleteImpl(this),
                bean.balanceDeductionState
            )
        ).show()
    }

}
