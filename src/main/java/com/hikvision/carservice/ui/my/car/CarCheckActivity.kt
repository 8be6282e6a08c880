/*
 * Lets the user check a vehicle by filling in an owner name, an identification code and an engine
 * number, either typed or filled from an uploaded licence photo. addListener wires every
 * interaction. The two image views open the same gallery picker, and onActivityResult uploads the
 * first picked image with the intent's plate, then passes the first returned certificate to
 * updateView to fill the fields. Submit is enabled only while all three fields are non-empty. When
 * clicked, it checks lengths, then posts the trimmed fields with the intent's id and plate and
 * opens the result screen on business success.
 */
package com.hikvision.carservice.ui.my.car

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View

import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.api.CarCheckApi
import com.hikvision.carservice.ui.my.api.UploadFileApi
import com.hikvision.carservice.ui.my.model.CarCertiBean
import com.hikvision.carservice.util.CodeTextWatcher
import com.hikvision.carservice.util.GlideEngine
import com.hikvision.carservice.util.VinTextWatcher
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import io.reactivex.rxjava3.core.Observable

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_car_check.*

class CarCheckActivity : BaseActivity<EmptyPresenter, BaseModel>() {


    override fun bindViewAndModel() {

    }

    override fun addListener() {
        back_iv.clicks()
            .subscribe {
                finish()
            }
        // Both upload_layout and pic launch an identical multi-select picker with CHOOSE_REQUEST,
        // so one onActivityResult branch serves both. pic stays clickable after the first upload,
        // so the user can pick again.
        upload_layout.clicks()
            .subscribe {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .compress(true)
                    .enableCrop(false)
                    .scaleEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        pic.clicks()
            .subscribe {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .compress(true)
                    .enableCrop(false)
                    .scaleEnabled(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        // textChanges emits the current text on subscribe, so combineLatest fires at once. Submit
        // is enabled only while the name, the code and the engine number are all non-empty.
        Observable.combineLatest(
                name_et.textChanges(),
                code_et.textChanges(),
                engine_no_et.textChanges()
            ) { name: CharSequence, vin: CharSequence, engineNo: CharSequence ->
                return@combineLatest (name.isNotEmpty() && (vin.isNotEmpty()) && (engineNo.isNotEmpty()))
            }.subscribe {
                submit?.isEnabled = it
            }

        submit.clicks()
            .subscribe {
                // The code must be exactly 17 characters after trimming, while the engine number
                // only needs at least 6. For example, a 16-character code shows a toast and sends
                // no request.
                if (code_et.text.trim().length != 17) {
                    shortToast("车辆识别号至少为17位")
                    return@subscribe
                }
                if (engine_no_et.text.trim().length < 6) {
                    shortToast("发动机号至少为6位")
                    return@subscribe
                }
                // The id and plate come from the launching intent's extras, and they are sent
                // alongside the trimmed field text.
                EasyHttp.post(this)
                    .api(
                        CarCheckApi()
                            .setEngine(engine_no_et.text.trim().toString())
                            .setVin(code_et.text.trim().toString())
                            .setId(intent.getStringExtra("id"))
                            .setName(name_et.text.trim().toString())
                            .setPlate(intent.getStringExtra("plate")))
                    .request(object : BusinessCallback<HttpData<Any?>>(this) {

                        // This runs only when BusinessCallback reports business success, and then
                        // it opens the result screen.
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            starActivity(CarCheckResultlActivity::class.java)
                        }

                    })
            }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_car_check
    }

    override fun initEveryOne() {
        setDefaultBar()
        engine_no_et.addTextChangedListener(VinTextWatcher(engine_no_et))
        code_et.addTextChangedListener(CodeTextWatcher(code_et))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST is the request code both gallery pickers pass to forResult; any other
        // value here would silently drop the picked images.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Only runs for an OK result with the picker's request code, so a cancelled pick
            // changes nothing.
            val result = PictureSelector.obtainMultipleResult(data)
            val uploadFiles = ArrayList<String>()
            for (file in result) {
                // The chosen path is the compressed path if there is one, then the crop path, then
                // the real path. Since compress(true) and enableCrop(false) are set, the
                // compressed path is the usual case.
                val filePath = if (file.isCompressed) {
                    file.compressPath
                } else if (file.cutPath != null) {
                    file.cutPath
                } else {
                    file.realPath
                }
                val uploadPath: String
                // The androidQToPath value is preferred only on API 29 exactly and only when it is
                // non-empty. Every other API level uses filePath.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    if (!file.androidQToPath.isNullOrEmpty()) {
                        uploadPath = file.androidQToPath
                    } else {
                        uploadPath = filePath
                    }
                } else {
                    uploadPath = filePath
                }
                val uploadFile = File(uploadPath)
                // Files of 100 bytes or less fall back to the original image
                val length = uploadFile.length()
                // The check guards against an unusable processed file. For example, a compressed
                // file of 80 bytes, or a path that does not exist (length 0), is replaced by the
                // picked image's real path.
                if (length > 100) {
                    uploadFiles.add(uploadPath)
                } else {
                    uploadFiles.add(file.realPath)
                }
            }
            // The placeholder is swapped for a preview. Only the first selected image is shown and
            // uploaded, even when several are picked.
            upload_layout.visibility = View.INVISIBLE
            pic.visibility = View.VISIBLE
            pic.setImageURI(Uri.fromFile(File(uploadFiles[0])))
            EasyHttp.post(this)
                .api(UploadFileApi().setLicense(File(uploadFiles[0]), intent.getStringExtra("plate")))
                .request(object : BusinessCallback<HttpListData<CarCertiBean>>(this) {
                    override fun onBusinessListSucceed(data: HttpListData<*>) {
                        super.onBusinessListSucceed(data)
                        // An empty item list leaves the form as it is. Otherwise only the first
                        // certificate is applied.
                        if (data.items.isNotEmpty()) {
                            updateView(data.items[0] as CarCertiBean)
                        }
                    }
                })
        }
    }


    // Each setText fires the attached text watchers and textChanges streams, so the combineLatest
    // above re-evaluates whether submit is enabled from the filled values.
    private fun updateView(bean:CarCertiBean){
        engine_no_et.setText(bean.engine_no)
        code_et.setText(bean.vin)
        name_et.setText(bean.owner)
    }
}
