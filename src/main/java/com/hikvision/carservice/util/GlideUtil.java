/*
 * Static helpers that load a url into an ImageView with Glide in three ways: as is,
 * center-cropped, or center-cropped with rounded corners. The rounded variants convert the radius
 * from dp to pixels through DisplayUtil.dip2px. loadCornersCusImage forwards to the placeholder
 * overload unchanged.
 */
package com.hikvision.carservice.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Glide 加载图片
 */
public class GlideUtil {

    public static void LoadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 铺满控件
     */
    public static void LoadImageFill(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    /**
     * 圆角图片，radius 单位 dp
     */
    public static void LoadCornersImage(Context context, String url, ImageView imageView, int radius) {
        // Transformations run in the given order: the image is first cropped to the view's shape,
        // then the corners are rounded on that result. In the reverse order, the crop could cut
        // the rounded corners away.
        Glide.with(context).load(url)
                .transform(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(context, radius)))
                .into(imageView);
    }

    public static void LoadCornersImage(Context context, String url, @DrawableRes int placeholder, ImageView imageView, int radius) {
        // The same resource serves as the placeholder while loading and as the image shown when
        // loading fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(context, radius)))
                .into(imageView);
    }

    /**
     * 圆角图片，占位为颜色或图片资源
     */
    public static void loadCornersCusImage(Context context, String url, int placeholder, ImageView imageView, int radius) {
        LoadCornersImage(context, url, placeholder, imageView, radius);
    }
}
