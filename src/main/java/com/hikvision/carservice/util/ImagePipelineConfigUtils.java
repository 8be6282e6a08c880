/*
 * Builds the Fresco pipeline config with downsampling on, and loads a url into a SimpleDraweeView
 * at a requested decode size. The two work together: setImgForWh's ResizeOptions shrink the
 * decoded bitmap, and downsampling lets that shrinking apply to formats beyond JPEG.
 */
package com.hikvision.carservice.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco 配置
 */
public class ImagePipelineConfigUtils {

    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        return ImagePipelineConfig.newBuilder(context).setDownsampleEnabled(true).build();
    }

    /**
     * 按指定宽高加载图片
     */
    public static void setImgForWh(SimpleDraweeView view, String url, int width, int height) {
        // A null url is replaced before parsing, because Uri.parse does not accept null.
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url == null ? "" : url))
                .setResizeOptions(new ResizeOptions(width, height));
        // Passing the old controller lets Fresco reuse it instead of allocating a new one for each
        // load on the same view.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request.build())
                .build());
    }
}
