// Stand-in for parkingwang plate keyboard 0.7.x (com.parkingwang.keyboard.view.KeyboardView): 一页按键的网格，末行是删除和确定
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parkingwang.keyboard.engine.KeyboardEntry;

import java.util.ArrayList;
import java.util.List;

public class KeyboardView extends LinearLayout {
    private final List<OnKeyboardChangedListener> listeners = new ArrayList<>();

    public KeyboardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#D8DBE0"));
    }

    public void addKeyboardChangedListener(OnKeyboardChangedListener listener) {
        listeners.add(listener);
    }

    /** 换成这一页的按键，每行 10 个 */
    public void show(KeyboardEntry entry) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < entry.keys.size(); i++) {
            if (i % 10 == 0) row = addRow();
            String key = entry.keys.get(i);
            addKey(row, key, () -> {
                for (OnKeyboardChangedListener l : new ArrayList<>(listeners)) l.onTextKey(key);
            });
        }
        row = addRow();
        addKey(row, "删除", () -> {
            for (OnKeyboardChangedListener l : new ArrayList<>(listeners)) l.onDeleteKey();
        });
        addKey(row, "确定", () -> {
            for (OnKeyboardChangedListener l : new ArrayList<>(listeners)) l.onConfirmKey();
        });
        for (OnKeyboardChangedListener l : new ArrayList<>(listeners)) l.onKeyboardChanged(entry);
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density)));
        return row;
    }

    private void addKey(LinearLayout row, String text, Runnable onClick) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setBackgroundColor(Color.WHITE);
        key.setOnClickListener(v -> onClick.run());
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(3, 3, 3, 3);
        row.addView(key, lp);
    }
}
