/*
 * Rx error consumer that only logs the throwable's message under the setKeyWords tag.
 */
package com.hikvision.carservice.presenter

import com.blankj.utilcode.util.LogUtils
import io.reactivex.functions.Consumer

/**
 * 保存搜索记录失败只记日志，不打扰用户
 */
internal class SetKeyWordsErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.e("setKeyWords", t.message)
    }
}
