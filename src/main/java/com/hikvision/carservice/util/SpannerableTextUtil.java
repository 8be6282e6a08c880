/*
 * Shared instance that wraps a text in a SpannableString with one color span or one relative-size
 * span over [start, end). The color is resolved through ColorUtil, so ColorUtil.init must have run
 * first.
 */
package com.hikvision.carservice.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import androidx.annotation.ColorRes;

/**
 * 部分文字改颜色或字号
 */
public class SpannerableTextUtil {

    private static final SpannerableTextUtil INSTANCE = new SpannerableTextUtil();

    public static SpannerableTextUtil getInstance() {
        return INSTANCE;
    }

    public SpannableString getColorSpan(@ColorRes int colorRes, String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        // start and end must lie within the text with start ≤ end, otherwise setSpan throws
        // IndexOutOfBoundsException. The exclusive flags keep text typed at either edge outside
        // the span.
        span.setSpan(new ForegroundColorSpan(ColorUtil.getInstance().getColor(colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public SpannableString getSizeSpan(float proportion, String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        // proportion scales the current text size: 0.5 draws the range at half size and 1.5 at one
        // and a half times.
        span.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
