/*
 * Shows a centered update popup built from an UpdateBean and, on confirm, downloads the new
 * package and hands it to the installer. onCreate fills in the notes and version and wires both
 * buttons. The cancel button either ends the process or just closes the popup, depending on the
 * mandatory flag. The confirm tap starts an EasyHttp GET download into the path from createPath,
 * and the download listener rewrites the confirm label with progress, install or retry text. The
 * context is cast to BaseActivity for the download call, so the popup must be created with one.
 */
package com.hikvision.carservice.widget

import android.content.Context
import android.net.Uri
import android.os.Build
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.ui.my.model.UpdateBean
import com.hikvision.carservice.util.StorageHelper
import com.hikvision.common.util.InstallUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.core.CenterPopupView
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

class UpdatePopView(context: Context,var data:UpdateBean):CenterPopupView(context){

    override fun getImplLayoutId(): Int {
        return R.layout.pop_update
    }
    override fun onCreate() {
        super.onCreate()
        val tvContent = findViewById<TextView>(R.id.tv_content)
        tvContent.text=data.remark
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        // mandatory is compared as the string "1"; any other value, including null, gives the
        // postpone option instead.
        if (data.mandatory=="1"){
            tvCancel.text="退出应用"
            // exitProcess(0) stops the whole app process, not only this popup.
            tvCancel.clicks().subscribe { exitProcess(0) }
        }else{
            tvCancel.text="稍候再说"
            tvCancel.clicks().subscribe { dismiss() }
        }
        val versionName = findViewById<TextView>(R.id.version_name)
        versionName.text="v"+data.version
        val tvConfirm = findViewById<TextView>(R.id.tv_confirm)
        tvConfirm.clicks()
            .throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
                EasyHttp.download(context as BaseActivity<*, *>)
                    .method(HttpMethod.GET)
                    .file(File(createPath(context)))
                    .url(data.downloadUrl)
                    .listener(object : OnDownloadListener {
                        override fun onStart(file: File) {
                        }

                        override fun onProgress(file: File, progress: Int) {
                            // Progress is an integer percent, so 42 shows as "下载中 42%".
                            tvConfirm.text = "下载中 $progress%"
                        }

                        override fun onComplete(file: File) {
                            tvConfirm.text = "立即安装"
                            InstallUtils.installApk(context, Uri.fromFile(file))
                        }

                        override fun onError(file: File, e: Exception) {
                            // Restores the original label so the user can tap again after the
                            // toast.
                            tvConfirm.text = "立即更新"
                            ToastUtils.showShort("下载失败，请稍后重试")
                        }

                        override fun onEnd(file: File) {
                        }
                    })
                    .start()
            }
    }

    /**
     * Picks the internal cache dir on API 24 (N) and up, otherwise the external files dir, then
     * appends "/down/". It creates that directory, ignoring the mkdirs result, and returns the
     * fixed name update.apk, so each download writes to the same file.
     */
    fun createPath(c: Context?): String {
        val path: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0适配
            StorageHelper.getInternalCacheDir(c)
                .path
                .toString() + "/down/"
        } else {
            StorageHelper.getExternalFilesDir(c)
                .path.toString() + "/down/"
        }
        val file = File(path)
        file.mkdirs()
        return path+"update.apk"
    }

}
