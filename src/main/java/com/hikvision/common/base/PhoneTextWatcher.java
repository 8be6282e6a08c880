/*
 * Text watcher that rewrites the field after each change. It keeps only the digits, cuts them to
 * 11, inserts spaces before the 4th and 8th digits, and moves the cursor to the end.
 */
package com.hikvision.common.base;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号输入格式化：按 3-4-4 插入空格（如 138 0000 0001），最多 11 位数字
 */
public class PhoneTextWatcher implements TextWatcher {

    private final EditText editText;

    public PhoneTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("\\D", "");
        if (digits.length() > 11) {
            // Digits beyond 11 are dropped from the end; for example, 1380000000123 keeps
            // 13800000001.
            digits = digits.substring(0, 11);
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            // 替换会再次触发各监听，此时文字已是格式化后的，不再改动
            s.replace(0, s.length(), formatted);
            // The cursor always moves to the end, even after an edit in the middle, and deleting a
            // lone space just puts it back.
            editText.setSelection(editText.length());
        }
    }
}
