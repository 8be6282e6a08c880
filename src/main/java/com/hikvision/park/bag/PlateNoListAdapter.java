/*
 * Feeds a list of plate-number strings to a grid, one text view per plate. Each plate is formatted
 * by PlateUtils for the given plate type and styled with the background, colour and line limit
 * passed at construction.
 */
package com.hikvision.park.bag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hikvision.park.common.util.PlateUtils;

import java.util.List;

/**
 * 车牌号网格：每格是 layoutId 的文字框，号码按 plateType 加分隔点，最多 maxLines 行
 */
class PlateNoListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held as given: after changing it, the caller must call notifyDataSetChanged for the grid to
     * follow.
     */
    private final List<String> plateNos;
    private final int layoutId;
    private final int plateType;
    private final int maxLines;
    private final int backgroundRes;
    private final int textColor;

    PlateNoListAdapter(Context context, List<String> plateNos, int layoutId, int plateType, int maxLines,
                       int backgroundRes, int textColor) {
        this.context = context;
        this.plateNos = plateNos;
        this.layoutId = layoutId;
        this.plateType = plateType;
        this.maxLines = maxLines;
        this.backgroundRes = backgroundRes;
        this.textColor = textColor;
    }

    @Override
    public int getCount() {
        return plateNos.size();
    }

    @Override
    public Object getItem(int position) {
        return plateNos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, and a new one is inflated without being attached.
        // The layout's root must be a TextView, or the cast fails.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false));
        tv.setText(PlateUtils.formatPlateNumber(context.getResources(), plateNos.get(position), plateType));
        // Style is applied on every call, so recycled and new cells look the same.
        tv.setMaxLines(maxLines);
        tv.setBackgroundResource(backgroundRes);
        tv.setTextColor(textColor);
        return tv;
    }
}
