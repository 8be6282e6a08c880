/*
 * Cleans an EditText after each edit, keeping only ASCII letters and digits and upper-casing the
 * letters, so full-width and Chinese characters are dropped. It rewrites the whole Editable in
 * place and moves the cursor to the end. The rewrite fires afterTextChanged again, and on that
 * pass the text already matches, so nothing changes. Example: "ab-c 1" becomes "ABC1".
 */
package com.hikvision.carservice.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 编号输入：只留字母和数字，字母转大写，不限长度（长度由提交时检查）
 */
class CodeTextWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        val fixed = text.filter { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }.uppercase()
        // 改过的文字会再触发一次，那时已无需再改
        if (fixed != text) {
            s.replace(0, s.length, fixed)
            editText.setSelection(editText.text.length)
        }
    }
}
