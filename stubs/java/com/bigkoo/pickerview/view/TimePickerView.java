// Stand-in for Android-PickerView 4.1.9 (com.bigkoo.pickerview.view.TimePickerView): 贴底浮层，上面是自定义布局，下面一排 NumberPicker
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions options;
    private final FrameLayout root;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar selected = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        root = new FrameLayout(context);
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(v -> {
            if (options.outSideCancelable) dismiss();
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true); // 面板上的点击不算点外面
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, panel, false);
            panel.addView(custom);
            if (options.customListener != null) options.customListener.customLayout(custom);
        }
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener((p, oldVal, newVal) -> onWheel());
            // NumberPicker only has text size and colour setters from API 29, so below that both
            // options are ignored.
            if (Build.VERSION.SDK_INT >= 29) {
                if (options.textSizeSp > 0) wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        options.textSizeSp, context.getResources().getDisplayMetrics()));
                if (options.textColorCenter != null) wheel.setTextColor(options.textColorCenter);
            }
            wheels[i] = wheel;
            row.addView(wheel);
            if (options.labels[i] != null && !options.labels[i].isEmpty()) {
                TextView label = new TextView(context);
                label.setText(options.labels[i]);
                row.addView(label);
            }
        }
        panel.addView(row);
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    /** 滚轮上显示的值：月份从 1 起 */
    private static int shown(Calendar c, int i) {
        return i == 1 ? c.get(Calendar.MONTH) + 1 : c.get(FIELDS[i]);
    }

    private void onWheel() {
        int[] v = new int[6];
        for (int i = 0; i < 6; i++) v[i] = wheels[i] != null ? wheels[i].getValue() : shown(selected, i);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(v[0], v[1] - 1, 1, v[3], v[4], v[5]);
        c.set(Calendar.DAY_OF_MONTH, Math.min(v[2], c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        setDate(c);
    }

    /** 选中这个日期，超出 setRangDate 的范围时取最近的端点 */
    public void setDate(Calendar date) {
        selected.setTimeInMillis(date.getTimeInMillis());
        if (options.startDate != null && selected.before(options.startDate)) selected.setTimeInMillis(options.startDate.getTimeInMillis());
        if (options.endDate != null && selected.after(options.endDate)) selected.setTimeInMillis(options.endDate.getTimeInMillis());
        // Only the year wheel follows the range ends. Month, day and time wheels keep their full
        // span, and a date outside the range is pulled back to the nearest end, while the library
        // narrows those wheels in the first and last year.
        int[] min = {options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900, 1, 1, 0, 0, 0};
        int[] max = {options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100, 12,
                selected.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) continue;
            wheels[i].setMinValue(min[i]);
            wheels[i].setMaxValue(max[i]);
            wheels[i].setValue(shown(selected, i));
            wheels[i].setWrapSelectorWheel(options.cyclic);
        }
    }

    /** 把选中的时间交给 OnTimeSelectListener */
    public void returnData() {
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(selected.getTime(), null);
    }

    public void show() {
        // Like OptionsPickerView, the overlay appears and goes without the library's animations.
        if (root.getParent() != null) return;
        Context c = options.context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        ViewGroup content = ((Activity) c).findViewById(android.R.id.content);
        content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (root.getParent() != null) ((ViewGroup) root.getParent()).removeView(root);
    }
}
