/*
 * Horizontal row that reads a title and an icon resource from XML attributes, inflates a child
 * layout holding an image and a text view, fills them in and adds the child. When no icon
 * attribute is given, the image view is hidden.
 */
package com.hikvision.carservice.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.carservice.R

/**
 * 我的页面数字下面的小标签：左边图标，右边文字（布局里用 selfIconSrc、selfIconTitle 设置）
 */
class SelfContentIconLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val img: ImageView
    private val tTitle: TextView

    init {
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.SelfContentIconLayout, defStyleAttr, 0)
        val title = array.getString(R.styleable.SelfContentIconLayout_selfIconTitle)
        val iconResourceId = array.getResourceId(R.styleable.SelfContentIconLayout_selfIconSrc, 0)
        // The values are read out first, because the typed array must not be used after recycle.
        array.recycle()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The child is inflated with no parent, so its root params are replaced by the
        // wrap-content params passed to addView.
        val childView: View = View.inflate(context, R.layout.custom_self_icon, null)
        img = childView.findViewById(R.id.custom_icon_img)
        tTitle = childView.findViewById(R.id.custom_icon_title)
        tTitle.text = title
        if (iconResourceId != 0) {
            img.setImageResource(iconResourceId)
        } else {
            img.visibility = View.GONE
        }
        addView(childView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
