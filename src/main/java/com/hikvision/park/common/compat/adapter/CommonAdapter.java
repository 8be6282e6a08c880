/*
 * Binds a list to one inflated layout. Each holder gets click and long-click handlers that forward
 * to an optional listener with the holder's current adapter position, and each bind calls convert
 * and then bindItem with the same item. A null list shows no rows.
 */
package com.hikvision.park.common.compat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.park.common.compat.adapter.base.ViewHolder;

import java.util.List;

/**
 * 单一布局的列表适配器：子类在 convert（或 bindItem）里填每一项
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected final Context mContext;
    protected final int mLayoutId;
    /**
     * The caller's list is kept by reference, so changes to it show up after a notify call on this
     * adapter.
     */
    protected final List<T> mDatas;
    private OnItemClickListener onItemClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    protected void convert(ViewHolder holder, T t, int position) {
    }

    protected void bindItem(ViewHolder holder, T t, int position) {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
        // Listeners are set once per holder, not per bind, and read the position at click time, so
        // a recycled holder reports its current row.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        // A long click is consumed only when a listener exists and its onItemLongClick returns
        // true.
        holder.itemView.setOnLongClickListener(v -> onItemClickListener != null
                && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
        bindItem(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public interface OnItemClickListener {

        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
