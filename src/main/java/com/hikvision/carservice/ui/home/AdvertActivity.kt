/*
 * Shows a full-screen advert on launch and counts down from count seconds, then moves on to
 * MainActivity. The advert is an image by default and a video otherwise. Tapping the skip label
 * leaves at once. Tapping the image with a non-blank clickUrl can open ViewDocActivity and always
 * reports the click via MyAdviceClickNumApi. The countdown Subscription is kept in the companion
 * object, so it is shared by all instances. It is cancelled when a new countdown subscribes, when
 * the image opens a document, when the countdown completes, and in onDestroy.
 */
package com.hikvision.carservice.ui.home

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import androidx.lifecycle.Lifecycle
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.common.ViewDocActivity
import com.hikvision.carservice.ui.ext.click
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.my.api.MyAdviceClickNumApi
import com.hikvision.carservice.util.GlideUtil
import com.hjq.http.EasyHttp
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_advert.*
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.util.HashMap
import java.util.concurrent.TimeUnit

class AdvertActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    /**
     * type is never reassigned in this class, so initEveryOne takes the image branch unless this
     * default changes.
     */
    private var type: String = "img"
    /**
     * This is the number of interval ticks. With 3 the label shows "2跳过", then "1跳过", then "跳过",
     * and then the screen navigates away.
     */
    private var count: Long = 3

    override fun bindViewAndModel() {}
    override fun getLayoutId(): Int {
        return R.layout.activity_advert
    }

    override fun addListener() {
        ad_downTimer.click { shouldLogin() }
        ad_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // disType defaults to 2, so a missing extra still opens the document page.
                val type = intent.getIntExtra("disType", 2)
                val clickUrl = intent.getStringExtra("clickUrl")
                // A missing or blank link behaves exactly like pressing skip.
                if (clickUrl.isNullOrBlank()) {
                    shouldLogin()
                    return
                }
                if (type == 2) {
                    starActivity(
                        ViewDocActivity::class.java,
                        "title",
                        "广告",
                        "url",
                        clickUrl,
                        "showShare",
                        false
                    )
                    // Finishing and cancelling the countdown here keep onComplete from also
                    // launching MainActivity. Any other disType opens nothing, and the countdown
                    // keeps running.
                    finish()
                    subscription?.cancel()
                }
                // This runs for every non-blank link whatever disType is; a missing adviceId sends
                // 0.
                clickHomeDialog(intent.getIntExtra("adviceId", 0))
            }
        })
    }

    /**
     * Posts the click count and does nothing with the result beyond the base callback's handling.
     */
    private fun clickHomeDialog(id: Int) {
        EasyHttp.post(this)
            .api(MyAdviceClickNumApi().setId(id))
            .request(object : BusinessCallback<HttpData<Boolean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                }
            })
    }

    override fun initEveryOne() {
        setDefaultBar()

        // Only one of the image view and the video view is visible, chosen by type.
        ad_img.show(type == "img")
        ad_video.show(type == "video")
        if (type == "img") {
            // The !! throws if the launching intent did not supply "adviceUrl".
            val adviceUrl = intent.getStringExtra("adviceUrl")!!
            showADImg(adviceUrl)
        } else {
            showAdVideo("https://vd3.bdstatic.com/mda-me62sqabid5vssmp/sc/cae_h264_clips/1620432861312739565/mda-me62sqabid5vssmp.mp4?auth_key=1620468044-0-0-d6bfad538538603d85fcba6068fcbe5a&bcevod_channel=searchbox_feed&pd=1&pt=3&abtest=")
        }
        countDownTimer()
    }

    private fun shouldLogin() {
        starActivity(MainActivity::class.java)
        finish()
    }

    private fun showAdVideo(url: String) {
        val mmr = MediaMetadataRetriever()   //实例化MediaMetadataRetriever对象
        mmr.setDataSource(url, HashMap<String, String>()) //初始化MediaMetadataRetriever对象,传入视频路径。
        val bitmap = mmr.getFrameAtTime(5000) //取得视频5000微秒处的帧图片。
        ad_img.setImageBitmap(bitmap)
        // The frame grabbed above stays in ad_img as a preview, while the VideoView loads the same
        // URL.
        ad_video.setVideoURI(Uri.parse(url))
        ad_video.start()
        ad_video.seekTo(5000)
        ad_video.setOnPreparedListener(ShowAdVideoListener(this))
    }

    private fun showADImg(url: String) {
        GlideUtil.LoadImageFill(this, url, ad_img)
    }

    //倒计时
    private fun countDownTimer() {
        // interval emits 0, 1, 2… on the main thread, with the first value at once, and
        // take(count) stops after count values. With count 3, t=0,1,2 give countLeft 2,1,0, and
        // completion follows about 2 seconds after start.
        Flowable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(count)
            .subscribe(object : Subscriber<Long?> {
                override fun onSubscribe(s: Subscription?) {
                    // Any countdown left in the shared field, possibly from another instance, is
                    // cancelled before this one is stored.
                    subscription?.cancel()
                    subscription = s
                    // An unbounded request lets every interval tick through without backpressure.
                    s?.request(Long.MAX_VALUE)
                }

                override fun onNext(t: Long?) {
                    val countSum = count - 1
                    countLeft = countSum - t!!
                    // Ticks keep arriving in the background, but the label is only written while
                    // the activity is at least STARTED.
                    if (this@AdvertActivity.lifecycle.currentState.isAtLeast(
                            Lifecycle.State.STARTED
                        )
                    ) {
                        if (countLeft != 0L) {
                            ad_downTimer?.setText(countLeft.toString() + "跳过")
                        } else {
                            ad_downTimer?.setText("跳过")
                        }
                    }
                }

                override fun onError(t: Throwable?) {
                    t?.printStackTrace()
                }

                // Completion navigates even if the activity is not visible at that moment.
                override fun onComplete() {
                    subscription?.cancel()
                    shouldLogin()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This cancels whatever subscription the shared field holds when this instance is
        // destroyed.
        if (subscription != null) {
            subscription!!.cancel()
        }
    }

    /**
     * These fields are static, so they outlive any single activity instance.
     */
    companion object {
        private var countLeft: Long = 0
        var subscription: Subscription? = null
    }
}
