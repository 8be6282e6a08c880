/*
 * Adds space pixels above every item except the one at adapter position 0.
 */
package com.hikvision.baselib.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表条目之间的间距（像素），第一条上方不留
 */
class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 and NO_POSITION (-1) both get no offset; for example, with space 16, items 1,
        // 2 and onward get 16 px above them.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space
        }
    }
}
