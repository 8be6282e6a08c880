/*
 * Text view for showing a plate number; it adds nothing beyond the layout constructor.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 显示车牌号的文字
 */
public class PlateNumTextView extends AppCompatTextView {

    public PlateNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
