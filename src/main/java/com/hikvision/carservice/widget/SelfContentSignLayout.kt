/*
 * Builds a labelled sign item entirely from XML attributes: an icon, a title and optional left and
 * right lines. The constructor reads the styleable attributes into locals, recycles the
 * TypedArray, and inflates custom_self_sign. It then applies the title, the visibility of the two
 * lines and the icon and line colours, and adds the inflated view as its only wrap-content child.
 * The helper methods are private and are called only from init, so the state is fixed when the
 * view is constructed.
 */
package com.hikvision.carservice.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.carservice.R
import com.hikvision.carservice.ui.ext.getResColor
import com.hikvision.carservice.ui.ext.show

class SelfContentSignLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val img: ImageView
    private val leftImg: View
    private val rightImg: View
    private val tTitle: TextView

    init {
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.SelfContentSignLayout, defStyleAttr, defStyleAttr)
        //获取布局文字
        val title = array.getString(R.styleable.SelfContentSignLayout_selfSignTitle)
        //是否显示左边线
        val isLeft = array.getBoolean(R.styleable.SelfContentSignLayout_selfSignLeftShow, false)
        //是否显示右边线
        val isRight = array.getBoolean(R.styleable.SelfContentSignLayout_selfSignRightShow, false)
        //是否选中
        val isSel = array.getBoolean(R.styleable.SelfContentSignLayout_selfSignChecked, false)
        //图标是否选中资源
        val picSelResourceId = array.getResourceId(R.styleable.SelfContentSignLayout_selfSignCheckedIcon, 0)
        // Both default to 0 when the attribute is absent; 0 leaves that line's colour as it is.
        val picLeftResourceId = array.getResourceId(R.styleable.SelfContentSignLayout_selfSignLeftColor, 0)
        val picRightResourceId = array.getResourceId(R.styleable.SelfContentSignLayout_selfSignRightColor, 0)
        // Every attribute has already been copied into a local, so recycling here is safe; any
        // read after recycle() would fail.
        array.recycle()
        // The layout is inflated with a null parent, so its root layout params are dropped and
        // replaced by the WRAP_CONTENT params passed to addView below.
        val childView: View = View.inflate(context, R.layout.custom_self_sign, null)
        // These ids come from another package's R class, and they must exist in custom_self_sign
        // for the lookups to find the views.
        img = childView.findViewById(com.hikvision.park.wafangdian.R.id.custom_self_img)
        leftImg = childView.findViewById(com.hikvision.park.wafangdian.R.id.custom_self_left_img)
        rightImg = childView.findViewById(com.hikvision.park.wafangdian.R.id.custom_self_right_img)
        tTitle = childView.findViewById(com.hikvision.park.wafangdian.R.id.custom_self_title)
        changeTitle(title)
        hindLeftImg(isLeft)
        hindRightImg(isRight)
        changeSignState(picSelResourceId, picLeftResourceId, picRightResourceId)
        addView(childView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    private fun hindRightImg(isRight: Boolean) {
        rightImg.show(isRight)
    }

    private fun hindLeftImg(isLeft: Boolean) {
        leftImg.show(isLeft)
    }

    private fun changeTitle(title: String?) {
        tTitle.text = title
    }

    private fun changeSignState(picSelResourceId: Int, picLeftResourceId: Int, picRightResourceId: Int) {
        // When the icon attribute is missing the id is 0, and setImageResource(0) leaves the
        // ImageView with no drawable.
        img.setImageResource(picSelResourceId)
        // These ids are colour resources, resolved through getResColor before they are used as the
        // line's background colour.
        if (picLeftResourceId != 0) leftImg.setBackgroundColor(context.getResColor(picLeftResourceId))
        if (picRightResourceId != 0) rightImg.setBackgroundColor(context.getResColor(picRightResourceId))
    }


}
