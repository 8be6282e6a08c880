/*
 * Edit text that can hand back its content without leading and trailing whitespace.
 */
package com.hikvision.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入框
 */
public class AdvancedEditText extends AppCompatEditText {

    public AdvancedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 去掉首尾空白的输入内容
     */
    public String getInputText() {
        // No editable text gives an empty string, and trim drops every leading and trailing
        // character up to the space code point, so all-blank input also gives "".
        return getText() == null ? "" : getText().toString().trim();
    }
}
