/*
 * Implements PictureSelector's ImageEngine with Glide, as one lazily created shared instance
 * returned by createGlideEngine. Plain, folder and grid loads go straight into the given
 * ImageView. The preview load decodes a Bitmap into a custom target. That target reports loading
 * state to the callback, then routes the bitmap to either the normal view or the subsampling view
 * according to its shape.
 */
package com.hikvision.carservice.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * 相册选图用 Glide 加载图片
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * 预览大图：高度超过宽度 3 倍的长图交给 longImageView 显示，其余的放进 imageView
     */
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // ImageViewTarget ties the request to imageView, so Glide replaces it when that view is
        // loaded again, even when the bitmap ended up in longImageView.
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // The loading indicator is hidden on failure as well as on success, so it does not
                // stay up when the url cannot be loaded.
                callback?.onHideLoading()
            }

            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                if (resource == null) return
                // The test is strictly more than three times the width: 1080 × 4000 is long
                // because 4000 > 3240, while 1080 × 3240 is not. Without a longImageView, every
                // bitmap goes to imageView.
                val isLong = longImageView != null && resource.height > resource.width * 3
                // Both views are set every time, so a view reused for a new image does not keep
                // the visibility left by the previous image.
                imageView.visibility = if (isLong) View.GONE else View.VISIBLE
                longImageView?.visibility = if (isLong) View.VISIBLE else View.GONE
                if (isLong) {
                    longImageView?.setImage(ImageSource.cachedBitmap(resource))
                } else {
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }

    /**
     * 相册目录封面
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // override asks Glide to decode near 180 × 180 px instead of full size, and centerCrop
        // fills that square. Grid thumbnails use 200 × 200 the same way.
        Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView)
    }

    /**
     * 图片列表里的缩略图
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        /**
         * lazy initializes once, on first access, and is synchronized by default, so every caller
         * gets the same engine.
         */
        private val instance by lazy { GlideEngine() }

        fun createGlideEngine(): GlideEngine = instance
    }
}
