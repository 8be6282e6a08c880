/*
 * Builds a bottom sheet with one row for each string in items and a cancel row at the end. The
 * rows are inflated in onCreate. Tapping a row dismisses the sheet first and then passes the row's
 * index and text to the listener. Cancel only dismisses.
 */
package com.hikvision.carservice.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.carservice.R
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * 底部选择框：每个选项一行，最下面是取消；点选项先关闭再回调位置和文字
 */
class BottomChoicePopView(
    context: Context,
    private val items: List<String>,
    private val listener: OnSelectListener
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.pop_bottom_choice

    override fun onCreate() {
        super.onCreate()
        val layout = findViewById<LinearLayout>(R.id.choice_layout)
        items.forEachIndexed { position, text ->
            val item = LayoutInflater.from(context).inflate(R.layout.item_pop_choice, layout, false) as TextView
            item.text = text
            item.setOnClickListener {
                dismiss()
                listener.onSelect(position, text)
            }
            layout.addView(item)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
