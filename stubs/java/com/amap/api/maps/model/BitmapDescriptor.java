// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor: a marker image, either a bitmap or a
// drawable resource that the map view decodes when it first draws it.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    /** The image; a resource one is decoded with res on first use. Null if it cannot be decoded. */
    public Bitmap getBitmap(Resources res) {
        if (bitmap == null && resId != 0) {
            bitmap = BitmapFactory.decodeResource(res, resId);
        }
        return bitmap;
    }
}
