/*
 * Text view whose text size grows and shrinks uniformly to fit its bounds, using the platform's
 * default size range and step.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字按宽度自动缩放的文本（车牌板上的号码）
 */
public class AutoScalingTextView extends AppCompatTextView {

    public AutoScalingTextView(Context context) {
        super(context);
        // This runs after the superclass constructor, so uniform default autosizing replaces any
        // autosize settings that came from layout attributes.
        setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    public AutoScalingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    /**
     * A plain setText; the scaling comes from the autosize mode set in the constructors.
     */
    public void setScalingText(String text) {
        setText(text);
    }
}
