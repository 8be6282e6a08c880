// Stand-in for parkingwang plate keyboard 0.7.x (com.parkingwang.keyboard.view.InputView): 一行 8 个格子显示车牌号，第 8 格（新能源）可隐藏
package com.parkingwang.keyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputView extends LinearLayout {
    private final TextView[] cells = new TextView[8];
    private String number = "";

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 8; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(18);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(pad / 2 + 1, Color.GRAY);
            cell.setBackground(border);
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(pad, 0, pad, 0);
            cells[i] = cell;
            addView(cell, lp);
        }
    }

    public String getNumber() {
        return number;
    }

    /** 显示车牌号，超出可见格数的部分丢掉 */
    public void setNumber(String number) {
        this.number = number.length() > cellCount() ? number.substring(0, cellCount()) : number;
        for (int i = 0; i < 8; i++) cells[i].setText(i < this.number.length() ? String.valueOf(this.number.charAt(i)) : "");
    }

    public void set8thVisibility(boolean visible) {
        cells[7].setVisibility(visible ? View.VISIBLE : View.GONE);
        setNumber(number);
    }

    /** 可输入的格数：7 或 8 */
    public int cellCount() {
        return cells[7].getVisibility() == View.VISIBLE ? 8 : 7;
    }
}
