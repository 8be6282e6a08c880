/*
 * Prepared callback for the ad video: once the player is ready it hides the activity's ad_img
 * image, turns on looping and starts playback.
 */
package com.hikvision.carservice.ui.home

import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import com.hikvision.carservice.R

/**
 * 广告视频准备好后隐藏首帧图并循环播放
 */
class ShowAdVideoListener(private val activity: AdvertActivity) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        activity.findViewById<ImageView>(R.id.ad_img).visibility = View.GONE
        mp.isLooping = true
        mp.start()
    }
}
