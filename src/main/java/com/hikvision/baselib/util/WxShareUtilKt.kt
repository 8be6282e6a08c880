package com.hikvision.baselib.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import com.hikversion.baselib.R

import java.io.ByteArrayOutputStream

fun Context.getAppIconBitmap(): Bitmap {
    return BitmapFactory.decodeResource(resources, R.mipmap.ic_logo, BitmapFactory.Options())
}

/**
 * Limit is 1024 * 128 = 131072 bytes. The bitmap is not recycled.
 */
internal fun Bitmap.getDecreaseBArray() = getLimitByte(1024 * 128, false)


/**
 * Starting quality drops 1 for every two multiples of the limit, using integer division. For
 * example, 8,294,400 bytes / 102400 = 81, and 81 / 2 = 40, so quality starts at 60 (never below 0).
 */
fun Bitmap.getLimitByte(totalCount: Int = 1024 * 100, recycle: Boolean = true): ByteArray {
    val output = ByteArrayOutputStream()
    var quality = maxOf(100 - getByteCount(this) / totalCount / 2, 0)
    // Below twice the limit, quality stays 100 and the PNG is used when it fits; otherwise JPEG.
    if (quality == 100) {
        compress(Bitmap.CompressFormat.PNG, quality, output)
        if (output.size() <= totalCount) {
            if (recycle) this.recycle()
            return output.use { it.toByteArray() }
        }
        output.reset()
    }
    compress(Bitmap.CompressFormat.JPEG, quality, output)
    // Each pass lowers the JPEG quality by 5 (not below 0) and re-encodes until the output fits.
    while (output.toByteArray().size > totalCount && quality > 0) {
        quality = maxOf(quality - 5, 0)
        output.reset()
        compress(Bitmap.CompressFormat.JPEG, quality, output)
    }
    if (recycle) {
        this.recycle()
    }
    return output.use { it.toByteArray() }
}


/**
 * From KitKat on, this uses the allocation size, which can exceed byteCount when a bitmap's memory
 * is reused.
 */
fun getByteCount(bitmap: Bitmap): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        bitmap.allocationByteCount
    } else bitmap.byteCount
}
