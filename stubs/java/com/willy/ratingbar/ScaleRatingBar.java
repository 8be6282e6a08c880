// Stand-in for SimpleRatingBar (com.willy.ratingbar): 布局里用的评分控件，行为同 BaseRatingBar
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike SimpleRatingBar's ScaleRatingBar, this adds no scale animation when stars change.
 */
public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
