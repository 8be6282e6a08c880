// Stand-in for Android-PickerView 4.1.9 (com.bigkoo.pickerview.view.OptionsPickerView): 贴底浮层，上面是自定义布局，下面一个 NumberPicker（一级选项）
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final FrameLayout root;
    private final NumberPicker wheel;
    private final int selectOption;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, int selectOption, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.selectOption = selectOption;
        root = new FrameLayout(context);
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(v -> {
            if (outSideCancelable) dismiss();
        });
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, panel, false);
            panel.addView(custom);
            if (customListener != null) customListener.customLayout(custom);
        }
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        panel.addView(wheel);
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPicker(List<T> options) {
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(options.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(selectOption, names.length - 1));
    }

    /** 把选中的下标交给 OnOptionsSelectListener */
    public void returnData() {
        // The second and third indexes are always 0 because there is one wheel, unlike the
        // library's three-level picker.
        if (listener != null) listener.onOptionsSelect(wheel.getValue(), 0, 0, root);
    }

    public void show() {
        // The overlay is added over the Activity content at once, with no slide-in animation as in
        // the library. A second call while it is shown does nothing.
        if (root.getParent() != null) return;
        Context c = context;
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        ViewGroup content = ((Activity) c).findViewById(android.R.id.content);
        content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (root.getParent() != null) ((ViewGroup) root.getParent()).removeView(root);
    }
}
