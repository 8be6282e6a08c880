/*
 * Wraps an Android CountDownTimer that ticks every 1000 ms. It forwards each tick and the final
 * finish to one callback given at construction. Call start to run it and cancel to stop it. A
 * later start counts the full duration again from that moment.
 */
package com.hikvision.common.util;

import android.os.CountDownTimer;

/**
 * 倒计时：每秒回调剩余毫秒数，结束时回调 onFinish
 */
public class TimeCountDownUtil {

    private final CountDownTimer timer;

    public TimeCountDownUtil(long millis, TimeCountCallback callback) {
        // The callback is captured here and first used at the first tick, so a null callback fails
        // only once the timer runs.
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                callback.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
    }

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }

    public interface TimeCountCallback {

        void onFinish();

        void onTick(long millisUntilFinished);
    }
}
