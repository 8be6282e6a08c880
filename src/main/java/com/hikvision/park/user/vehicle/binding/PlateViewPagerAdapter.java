/*
 * Pager adapter with one page per colour code. Each page is a text view created on demand and
 * removed on destroy. The page object is the view itself, so isViewFromObject only checks
 * identity.
 */
package com.hikvision.park.user.vehicle.binding;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.hikvision.common.widget.AutoScalingTextView;

import java.util.List;

/**
 * 车牌板：每种颜色一页，页面的 tag 是颜色的下标
 */
class PlateViewPagerAdapter extends PagerAdapter {

    private final List<Integer> plateColors;

    PlateViewPagerAdapter(List<Integer> plateColors) {
        this.plateColors = plateColors;
    }

    @Override
    public int getCount() {
        return plateColors.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Positions stay below getCount, which is the list size, so the modulo leaves them
        // unchanged. For example, position 1 of 3 reads index 1. An empty list gives count 0, and
        // no page is made.
        int color = plateColors.get(position % plateColors.size());
        AutoScalingTextView plateView = new AutoScalingTextView(container.getContext());
        // The tag is the index into the colour list, not the colour code itself.
        plateView.setTag(position % plateColors.size());
        plateView.setGravity(Gravity.CENTER);
        // Code 2 gets the first background and black text, code 5 the second background, and every
        // other code the third background. Every code except 2 gets white text.
        plateView.setBackgroundColor(color == 2 ? Color.parseColor("#F5B400") : color == 5 ? Color.parseColor("#2EB85C")
                : Color.parseColor("#1E5FCC"));
        plateView.setTextColor(color == 2 ? Color.BLACK : Color.WHITE);
        container.addView(plateView);
        return plateView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
