// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): 当前标题下的一条圆角线，翻页时随之滑动
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** 线宽等于标题文字宽 */
    public static final int MODE_WRAP_CONTENT = 1;
    /** 线宽等于 lineWidth */
    public static final int MODE_EXACTLY = 2;

    /**
     * The default is MODE_WRAP_CONTENT and there is no MODE_MATCH_EDGE, whereas MagicIndicator's
     * LinePagerIndicator defaults to MODE_MATCH_EDGE (0), where the line spans the whole title.
     */
    private int mode = MODE_WRAP_CONTENT;
    private float lineHeight, lineWidth, roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors;
    private List<View> titles = new ArrayList<>();
    private int position;
    private float positionOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    @Override
    public void setTitleViews(List<View> titles) {
        this.titles = titles;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        positionOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) return;
        int last = titles.size() - 1;
        float[] from = edges(titles.get(Math.min(position, last)));
        float[] to = edges(titles.get(Math.min(position + 1, last)));
        float left = from[0] + (to[0] - from[0]) * startInterpolator.getInterpolation(positionOffset);
        float right = from[1] + (to[1] - from[1]) * endInterpolator.getInterpolation(positionOffset);
        // The line takes the color of the current position with no blending during a scroll,
        // whereas LinePagerIndicator fades between two colors by positionOffset.
        if (colors != null && !colors.isEmpty()) paint.setColor(colors.get(position % colors.size()));
        // There is no xOffset or yOffset here, so the line always sits on the bottom edge.
        rect.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    /** 标题下线的左右两端 */
    private float[] edges(View title) {
        float w = title.getWidth();
        if (mode == MODE_EXACTLY) w = lineWidth;
        else if (title instanceof TextView) w = ((TextView) title).getPaint().measureText(((TextView) title).getText().toString());
        float center = (title.getLeft() + title.getRight()) / 2f;
        return new float[]{center - w / 2, center + w / 2};
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }
}
