/*
 * Adapter for an endlessly scrolling pager of string tips. Any non-empty list is reported as
 * Integer.MAX_VALUE pages, so the pager can keep swiping in one direction, and an empty or null
 * list reports zero pages.
 */
package com.hikvision.carservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * @Description: 用于无限轮播
 */

public class AutoScrollPagerAdapter11 extends PagerAdapter {

    private List<String> tips;
    private Context mContext;

    public AutoScrollPagerAdapter11(Context context, List<String> list){
        this.mContext = context;
        this.tips = list;
    }

    @Override
    public int getCount() {
        int count = (tips != null && tips.size() != 0) ? tips.size() : 0;
        // Example: three tips give Integer.MAX_VALUE, while null or an empty list gives 0 and the
        // pager shows nothing.
        return count != 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return null;
    }

    /**
     * Assumes the container is a ViewPager and each page object is its own View, matching the
     * identity check in isViewFromObject.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
