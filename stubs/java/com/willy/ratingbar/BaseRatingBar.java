// Stand-in for SimpleRatingBar (com.willy.ratingbar): 星级评分控件，星星画成实心/空心圆，点第 i 颗即评 i 分
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {

        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int mNumStars;
    private final int mStarSize;
    private final int mStarPadding;
    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRating;
    private OnRatingChangeListener mListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Of the XML attributes only android:numStars is read. SimpleRatingBar takes its own srb_
     * attributes, such as srb_numStars, srb_rating and srb_drawableFilled, and this stub ignores
     * all of them.
     */
    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 星星个数取 android:numStars，默认 5 颗
        mNumStars = attrs == null ? 5 : attrs.getAttributeIntValue(ANDROID_NS, "numStars", 5);
        float density = getResources().getDisplayMetrics().density;
        mStarSize = (int) (24 * density);
        mStarPadding = (int) (6 * density);
        mFilledPaint.setColor(Color.parseColor("#FFB300"));
        mEmptyPaint.setColor(Color.parseColor("#BDBDBD"));
        mEmptyPaint.setStyle(Paint.Style.STROKE);
        mEmptyPaint.setStrokeWidth(2 * density);
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        mRating = Math.max(0, Math.min(mNumStars, rating));
        invalidate();
        if (mListener != null) {
            mListener.onRatingChange(this, mRating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + mNumStars * mStarSize + (mNumStars - 1) * mStarPadding;
        int height = getPaddingTop() + getPaddingBottom() + mStarSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = mStarSize / 2f;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < mNumStars; i++) {
            float cx = getPaddingLeft() + i * (mStarSize + mStarPadding) + radius;
            // 整颗评到的画实心圆，其余画空心圆
            if (i + 1 <= mRating) {
                canvas.drawCircle(cx, cy, radius, mFilledPaint);
            } else {
                canvas.drawCircle(cx, cy, radius - mEmptyPaint.getStrokeWidth() / 2, mEmptyPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // 手指所在的第 i 颗星即评 i 分
            int star = (int) ((event.getX() - getPaddingLeft()) / (mStarSize + mStarPadding)) + 1;
            // A touch always lands on a whole star from 1 up, and SimpleRatingBar's srb_stepSize
            // and srb_minimumStars settings have no counterpart here.
            star = Math.max(1, Math.min(mNumStars, star));
            if (star != mRating) {
                setRating(star, true);
            }
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
        }
        return true;
    }
}
