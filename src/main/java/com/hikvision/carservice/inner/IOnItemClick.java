/*
 * List click callback in which every default overload funnels into the one abstract method, with
 * type 0 for the row and 2 for a child view.
 */
package com.hikvision.carservice.inner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表点击回调，type：0 点击条目，2 点击条目里的图标（如导航）
 */
public interface IOnItemClick<T> {

    void onItemClick(int position, int type, T t);

    default void onItemClick(int position, T t) {
        onItemClick(position, 0, t);
    }

    default void itemOnClick(int position, T t) {
        onItemClick(position, 0, t);
    }

    default void onItemChildClick(int position, T t) {
        onItemClick(position, 2, t);
    }

    default void click(View view, RecyclerView.ViewHolder holder, int position, T t) {
        // A click on the row's root view gives 0; any other view in the row gives 2.
        onItemClick(position, view == holder.itemView ? 0 : 2, t);
    }
}
