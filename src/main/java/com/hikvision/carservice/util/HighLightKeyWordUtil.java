/*
 * Colors every occurrence of a keyword in a text with a ForegroundColorSpan. Matching is
 * case-sensitive, and color is an ARGB int, not a resource id.
 */
package com.hikvision.carservice.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 文字中的关键字高亮
 */
public class HighLightKeyWordUtil {

    public static CharSequence getHighLightKeyWord(int color, String text, String keyword) {
        // A null text returns a plain empty CharSequence, and an empty keyword leaves the text
        // unstyled.
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            int start = text.indexOf(keyword);
            while (start >= 0) {
                // Each match needs a new span object, because setting an already attached span
                // again only moves it.
                span.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts after the end of the current match, so matches never
                // overlap. For example, "aaa" with keyword "aa" colors only the first two
                // characters.
                start = text.indexOf(keyword, start + keyword.length());
            }
        }
        return span;
    }
}
