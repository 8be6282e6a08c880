/*
 * Collects a feedback text, a feedback type chosen from four radio buttons, a plate number, a
 * parking name and up to six picked images, then posts them with EasyHttp. The `feedtype` field is
 * written by the radio listeners in `addListener` and read when submit is clicked. Image paths
 * come back through `onActivityResult` into the adapter list, which the submit handler turns into
 * files. The submit button is enabled by a combined stream set up in `initEveryOne`.
 */
package com.hikvision.carservice.ui.my.feedback

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.inner.IOnItemClick
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.MainActivity
import com.hikvision.carservice.ui.ext.clickWithTrigger
import com.hikvision.carservice.ui.my.adapter.FeedbackPicAdapter
import com.hikvision.carservice.ui.my.api.FeedbackApi
import com.hikvision.carservice.util.ColorUtil
import com.hikvision.carservice.util.GlideEngine
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.jakewharton.rxbinding4.widget.textChanges
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import io.reactivex.rxjava3.core.Observable

import kotlinx.android.synthetic.main.activity_feedback.*

import java.io.File

class FeedbackActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    private var mAdapter: FeedbackPicAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    /**
     * 分发监听
     */
    @SuppressLint("CheckResult")
    override fun addListener() {
        // Subscriptions are set up here and never disposed in this class, so they last as long as
        // the views emit.
        back_iv.clicks().subscribe {
            finish()
        }

        // Any check change of radio1 or radio2 clears radio_group2, and of radio3 or radio4 clears
        // radio_group1; `feedtype` is only updated when the event value is true, so it keeps the
        // text of the last button checked.
        radio1.checkedChanges().subscribe{
            radio_group2.clearCheck()
            if (it){
                feedtype = radio1.text.toString()
            }
        }
        radio2.checkedChanges().subscribe{
            radio_group2.clearCheck()
            if (it){
                feedtype = radio2.text.toString()
            }
        }
        radio3.checkedChanges().subscribe{
            radio_group1.clearCheck()
            if (it){
                feedtype = radio3.text.toString()
            }
        }
        radio4.checkedChanges().subscribe{
            radio_group1.clearCheck()
            if (it){
                feedtype = radio4.text.toString()
            }
        }

        // The picker allows multiple images, at most six, compressed at quality 70 without
        // cropping; its result arrives in `onActivityResult` under `PictureConfig.CHOOSE_REQUEST`.
        cover_layout.clicks().subscribe {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .compressQuality(70)
                .maxSelectNum(6)
                .compress(true)
                .enableCrop(false)
                .scaleEnabled(false)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }

        records_tv.clicks().subscribe {
            starActivity(FeedbackRecordsActivity::class.java)
        }

        submit.clickWithTrigger {
            changeLoad("正在提交")
            // Files are rebuilt from the adapter's current paths at click time, so images removed
            // from the list are not sent.
            var files = ArrayList<File>()
            mAdapter?.list?.forEach {
                files.add(File(it))
            }

            EasyHttp.post(this)
                .api(
                    FeedbackApi().setContent(feedback_et.text.toString())
                        .setCarPlate(car_no_et.text.toString())
                        .setParkingName(paking_name_et.text.toString())
                    .setType(feedtype)
                    .setFiles(files)
                )
                .request(object : BusinessCallback<HttpData<Any>>(this) {
                    override fun onBusinessSucceed(data: HttpData<Any>) {
                        super.onBusinessSucceed(data)
                        // The loading started by `changeLoad` is dismissed on both success and
                        // failure so it does not stay open.
                        dismissload()
                        shortToast("已提交")
                        starActivity(MainActivity::class.java)
                    }

                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                        dismissload()
                    }
                })
        }

        // Checking radio1 after its listener is subscribed makes that listener set `feedtype` to
        // radio1's text, giving a default type.
        radio1.isChecked = true
    }

    override fun bindViewAndModel() {

    }

    override fun initEveryOne() {
        setImmersiveStatusBar(
            true,
            ColorUtil.getInstance().getColor(R.color.color_ffffff)
        )

        initRecycler()

        // RxBinding's text and check streams emit their current value on subscribe, so
        // `combineLatest` produces a value at once. The group positions are ignored and the radio
        // states are read directly. For example, empty text gives false even with radio3 checked,
        // and "abc" with radio2 checked gives true.
        Observable.combineLatest<CharSequence,Int,Int,Boolean>(feedback_et.textChanges(),radio_group1.checkedChanges()
            ,radio_group2.checkedChanges(),{
                    content, position1, position2 ->
                when{
                    content.isEmpty()-> false
                    radio1.isChecked -> true
                    radio2.isChecked -> true
                    radio3.isChecked -> true
                    radio4.isChecked ->true
                    else -> false
                }
            }).subscribe{
                submit?.isEnabled = it
            }
    }

    /**
     * The list scrolls horizontally and starts empty; tapping an item removes it by position and
     * redraws the whole list.
     */
    private fun initRecycler() {
        pic_recycle.apply {
            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            layoutManager = linearLayoutManager
            val data = java.util.ArrayList<String>()
            mAdapter = FeedbackPicAdapter(
                data,
                object : IOnItemClick<String> {
                    override fun onItemClick(position: Int, id: Int, bean: String) {
                        mAdapter?.list?.removeAt(position)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            )
            adapter = mAdapter
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the gallery request is handled; other results just go to
        // the superclass.
        if (resultCode == Activity.RESULT_OK&&PictureConfig.CHOOSE_REQUEST == requestCode) {
            val result = PictureSelector.obtainMultipleResult(data)
            var imgs = ArrayList<String>()
            for (media in result!!) {
                // Compressed path wins, then the cropped path, then the real path; on Android Q a
                // non-empty `androidQToPath` overrides them all.
                var path = if (media!!.isCompressed) {
                    media.compressPath
                } else if (media.cutPath != null) {
                    media.cutPath
                } else {
                    media.realPath
                }

                //安卓Q上优先使用androidQToPath
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && !TextUtils.isEmpty(
                        media.androidQToPath
                    )
                ) {
                    path = media.androidQToPath
                }
                // `File.length()` returns 0 for a missing file, so a path that does not exist or
                // is 100 bytes or smaller falls back to `realPath`. For example, a 0-byte
                // compressed path adds `realPath` instead.
                val f = File(path)
                val size = f.length()
                if (size > 100){
                    imgs?.add(path)
                }else{
                    imgs?.add(media.realPath)
                }
            }

            // The new selection replaces the adapter list instead of appending, so picking again
            // discards the earlier images.
            mAdapter?.list = imgs
            mAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * Holds the text of the last checked radio button and is sent as the feedback type.
     */
    private var feedtype  = ""
}
