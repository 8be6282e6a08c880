/*
 * Builds WeChat share requests and sends them through the application's shared WeChat API object.
 * startShare sends a web page link to a scene chosen by the caller, but first checks with a
 * separately created API instance that the WeChat client is installed. startShareMini sends a mini
 * program card to a chat and does not make that check. The Bitmap extensions below re-encode an
 * image at lower quality until its bytes fit a limit, which is how the mini program thumbnail is
 * prepared.
 */
package com.hikvision.baselib.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import androidx.appcompat.app.AppCompatActivity

import com.hikversion.baselib.R
import com.hikvision.carservice.MyApplication as BaseApplication
import com.hikvision.carservice.util.ToastUtil
import com.hikvision.baselib.bean.WxShareParam
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.net.URLEncoder

object WxShareUtil {
    fun startShare(
        mActivity: AppCompatActivity, type: Int, webUrl: String,
        title: String, des: String, bitmap: Bitmap?
    ) {
        // This instance is created with a null app id and is used only for the install check; the
        // request itself goes out through the application-wide instance.
        val iwxapi = WXAPIFactory.createWXAPI(mActivity, null)
        if (!iwxapi.isWXAppInstalled) {
            ToastUtil.getInstance().showToast("未安装微信客户端，请先下载")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        // In the thumbnail choice below, byteCount is the decoded pixel size, not the encoded
        // size, so a 100x100 ARGB_8888 image (40,000 bytes) already exceeds 31000 and is replaced
        // by the launcher icon.
        msg.description = des
        // 没有图或图太大时用应用图标代替
        msg.setThumbImage(
            if (bitmap == null || bitmap.byteCount > 31000)
                BitmapFactory.decodeResource(mActivity.resources, R.mipmap.ic_launcher)
            else bitmap
        )

        val req = SendMessageToWX.Req()
        // The transaction is the fixed string "webpage" here, while startShareMini builds a
        // timestamped one.
        req.transaction = "webpage"
        req.message = msg

        //设置分享的目标场景，支持分享到朋友朋友圈收藏
        // 支持的域可参考 public class SendMessageToWX.Req
        req.scene = type

        BaseApplication.getInstances().iwxapi.sendReq(req)
    }

    /**
     * This method skips the install check that startShare makes. The caller's bitmap is kept
     * usable because getDecreaseBArray does not recycle it.
     */
    fun startShareMini(mActivity: AppCompatActivity, bean: WxShareParam, bitmap: Bitmap) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = bean.h5Page // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE // 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID" // 小程序原始id
        // h5Page is URL-encoded so that its own ? and & characters do not split the mini program
        // query. goodId and groupMemberId are inserted as they are.
        miniProgramObj.path = "/pages/shop-mall/shop-mall?url=${URLEncoder.encode(bean.h5Page, "UTF-8")}&goodId=${bean.goodId}&groupMemberId=${bean.groupMemberId}"
        val msg = WXMediaMessage(miniProgramObj)
        msg.title = bean.title // 小程序消息title
        msg.description = bean.content // 小程序消息desc
        msg.messageExt = "goodId:${bean.goodId},groupMemberId:${bean.groupMemberId}"
        // This targets at most 128 KB (131072 bytes): PNG when it fits, otherwise JPEG.
        msg.thumbData = bitmap.getDecreaseBArray() // 小程序缩略图的二进制数据，小于128k

        val req = SendMessageToWX.Req()
        req.transaction =
            buildTransaction("miniProgram") // transaction字段用与唯一标示一个请求
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession   // 发送到聊天界面 —— WXSceneSession, 发送到朋友圈 —— WXSceneTimeline, 添加到微信收藏 —— WXSceneFavorite
        BaseApplication.getInstances().iwxapi.sendReq(req)
    }

    /**
     * The type is prefixed to the current millisecond clock, giving "miniProgram" followed by
     * those digits. A null type gives the digits alone. Two calls in the same millisecond produce
     * the same string.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }


}

/**
 * This decodes ic_logo with default options, which is a different icon from the ic_launcher
 * fallback used by startShare.
 */
fun Context.getAppIconBitmap(): Bitmap {
    return BitmapFactory.decodeResource(resources, R.mipmap.ic_logo, BitmapFactory.Options())
}

/**
 * The limit is 131072 bytes, and recycle is false so the receiver bitmap can still be drawn after
 * its bytes are taken.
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
        // Android's PNG encoding is lossless and ignores the quality value, so this attempt
        // succeeds only if the full-quality image already fits.
        compress(Bitmap.CompressFormat.PNG, quality, output)
        if (output.size() <= totalCount) {
            if (recycle) this.recycle()
            return output.use { it.toByteArray() }
        }
        // The stream is cleared so that the JPEG bytes do not get appended after the rejected PNG
        // bytes.
        output.reset()
    }
    compress(Bitmap.CompressFormat.JPEG, quality, output)
    // Each pass lowers the JPEG quality by 5 (not below 0) and re-encodes until the output fits.
    while (output.toByteArray().size > totalCount && quality > 0) {
        // If quality 0 still does not fit, the loop ends anyway and the oversized bytes are
        // returned.
        quality = maxOf(quality - 5, 0)
        output.reset()
        compress(Bitmap.CompressFormat.JPEG, quality, output)
    }
    // With the default recycle=true, the caller must not use the bitmap after this call.
    if (recycle) {
        this.recycle()
    }
    // Closing a ByteArrayOutputStream has no effect, so the bytes can still be copied out inside
    // use.
    return output.use { it.toByteArray() }
}


/**
 * On KitKat and later, allocationByteCount can be larger than byteCount when a bitmap's memory has
 * been reused for a smaller image. The quality estimate above then starts lower.
 */
fun getByteCount(bitmap: Bitmap): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        bitmap.allocationByteCount
    } else bitmap.byteCount
}
