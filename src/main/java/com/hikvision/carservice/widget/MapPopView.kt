/*
 * Popup that lists three map layers as rows built in code, and lays its content against the right
 * edge at full height. The row whose 1-based position equals type is drawn selected. Tapping a row
 * stores that position in type, reports the 0-based index and name to the listener, and then
 * dismisses.
 */
package com.hikvision.carservice.widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hikvision.carservice.R
import com.hikvision.carservice.util.DisplayUtil
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * 地图图层选择，从右侧滑出；type 为当前图层（"1" 标准，"2" 卫星，"3" 夜间）
 */
class MapPopView(context: Context, private var type: String, private val listener: OnSelectListener) : BasePopupView(context) {

    private val layers = listOf("标准地图", "卫星地图", "夜间地图")

    override fun getImplLayoutId(): Int {
        return R.layout.pop_map_layer
    }

    override fun onCreate() {
        super.onCreate()
        // 内容靠右贴边，高度铺满
        val content = getChildAt(0)
        (content.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.END or Gravity.TOP
        content.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        val llLayer = findViewById<LinearLayout>(R.id.llLayer)
        layers.forEachIndexed { index, name ->
            val tv = TextView(context)
            tv.text = name
            tv.textSize = 14f
            tv.gravity = Gravity.CENTER
            tv.setTextColor(ContextCompat.getColorStateList(context, R.color.core_selected_text))
            // For example, type "2" selects index 1, the second layer, while a type outside "1" to
            // "3" leaves every row unselected.
            tv.isSelected = type == (index + 1).toString()
            tv.setBackgroundResource(if (tv.isSelected) R.drawable.shape_str_ff218ff0_cor_8 else R.drawable.shape_str_1f777a8c_cor_8)
            tv.setOnClickListener {
                type = (index + 1).toString()
                // Here the callback runs before dismiss, the reverse of the bottom and confirm
                // popups.
                listener.onSelect(index, name)
                dismiss()
            }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 40f))
            params.topMargin = DisplayUtil.dip2px(context, 12f)
            llLayer.addView(tv, params)
        }
    }
}
