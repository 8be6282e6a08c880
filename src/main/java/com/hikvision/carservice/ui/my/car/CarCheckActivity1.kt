/*
 * Collects a vehicle certification request made of the owner's name, ID number, engine number and
 * VIN plus three uploaded photos, then posts them in one request. Each photo tile sets photoFlag
 * and opens a camera-or-gallery choice. After permissions are granted, PictureSelector returns a
 * cropped square image to onActivityResult, which uploads it. The upload callback reads photoFlag
 * to pick which URL field and tile get the returned URL, so a tile tapped before an earlier upload
 * finishes redirects that result.
 */
package com.hikvision.carservice.ui.my.car

import android.Manifest
import android.content.Intent
import android.os.Build
import com.bumptech.glide.Glide
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.http.model.HttpListData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.ext.show
import com.hikvision.carservice.ui.my.api.CarCheckApplyApi
import com.hikvision.carservice.ui.my.api.CertificatePicPostApi
import com.hikvision.carservice.ui.my.integral.EventTaskItem
import com.hikvision.carservice.util.DialogUtils
import com.hikvision.carservice.util.GlideEngine
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.interfaces.OnSelectListener
import com.tbruyelle.rxpermissions3.RxPermissions
import io.reactivex.rxjava3.core.Observable
import kotlinx.android.synthetic.main.activity_car_check1.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class CarCheckActivity1: BaseActivity<EmptyPresenter, BaseModel>() {

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_check1
    }

    override fun addListener() {
        //返回
        back_iv.clicks().subscribe {
            finish()
        }
        // Each tile records its slot (0 head, 1 licence front, 2 licence second side) before the
        // dialog opens, because the upload callback reads photoFlag only later.
        img.clicks().subscribe {
            photoFlag = 0
            photoDialog()
        }
        img1.clicks().subscribe {
            photoFlag = 1
            photoDialog()
        }
        img2.clicks().subscribe {
            photoFlag = 2
            photoDialog()
        }
        // RxBinding's textChanges emits the current text on subscribe, so the button state is set
        // at once; for example a name of "  " with ID "123" trims to empty and disables submit.
        Observable.combineLatest(
            nameTv.textChanges(), IdCardTv.textChanges()
        ) { name, idCard -> name.trim().isNotEmpty() && idCard.trim().isNotEmpty() }.subscribe { submit?.isEnabled = it }
        submit.clicks().subscribe {
            // Checks run in order and the first failure shows its toast and returns, so no request
            // is sent unless all three photo URLs are non-empty.
            if (isIdCardNum(IdCardTv.text.trim().toString())) {
                shortToast("车主身份证格式不正确")
                return@subscribe
            }
            if (headPhotoPath.isEmpty()) {
                shortToast("请上传车头照片")
                return@subscribe
            }
            if (vehiclePhotoPath.isEmpty()){
                shortToast("请上传行驶证正面照片")
                return@subscribe
            }
            if (vehiclePhotoPathTwo.isEmpty()){
                shortToast("请上传行驶证侧面照片")
                return@subscribe
            }
            // The stored values are server URLs from onUploadPic, not local files; id and plate
            // come from the launching intent and are null if those extras were not supplied.
            EasyHttp.post(this)
                .api(CarCheckApplyApi()
                    .setCarHead(headPhotoPath)
                    .setengine(engineNumTv.text.toString())
                    .setid(intent.getStringExtra("id"))
                    .setlicenseFront(vehiclePhotoPath)
                    .setlicenseNegative(vehiclePhotoPathTwo)
                    .setplate( intent.getStringExtra("plate"))
                    .setidCardNumber(IdCardTv.text.toString())
                    .setname(nameTv.text.toString())
                    .setvin(chassisNumTv.text.toString())
                )
                .request(object : BusinessCallback<HttpData<String>>(this){
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        shortToast("提交成功")
                        // Subscribers are notified before the screen closes, so the post must stay
                        // ahead of finish().
                        EventBus.getDefault().post(
                            EventTaskItem("")
                        )
                        finish()
                    }
                })
        }



        // Clearing the URL makes the submit check fail again until a new upload, and the
        // placeholder image is restored in that tile.
        deleteBtn.clicks().subscribe {
            headPhotoPath = ""
            Glide.with(this).load(R.mipmap.icon_vehicle_cer_head).centerCrop().into(img)
            deleteBtn.show(false)
        }
        deleteBtn1.clicks().subscribe {
            vehiclePhotoPath = ""
            Glide.with(this).load(R.mipmap.icon_driving_license).centerCrop().into(img1)
            deleteBtn1.show(false)
        }
        deleteBtn2.clicks().subscribe {
            vehiclePhotoPathTwo = ""
            Glide.with(this).load(R.mipmap.icon_driving_license1).centerCrop().into(img2)
            deleteBtn2.show(false)
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
    }

    /**
     * An empty string means no photo is uploaded yet for this slot; onUploadPic fills it with the
     * URL from the server.
     */
    var vehiclePhotoPath = ""

    var vehiclePhotoPathTwo = ""

    var headPhotoPath = ""

    /**
     * Values other than 1 and 2 fall through to the head slot in onUploadPic.
     */
    private var photoFlag = 0

    private fun photoDialog(){

        //拍照或从相册图库选择
        DialogUtils.showBottomChoiceDialog(
            this, "拍照",
            "从相册图库选择", OnSelectListener { position, text ->
                val permissions = RxPermissions(this).requestEachCombined(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                // requestEachCombined emits one combined result, so goNext runs only when all
                // three permissions are granted; a denial does nothing further.
                permissions.subscribe { permission ->
                    if (permission.granted) goNext(
                        text
                    )
                }
            })
    }

    private fun goNext(text: String) {
        // Routing matches the exact dialog labels, so changing a label in photoDialog without
        // changing it here leaves that choice doing nothing.
        when (text) {
            "拍照" -> handlerCamare()
            "从相册图库选择" -> handlerPhoto()
        }
    }

    private fun handlerCamare() {
        // Takes one photo, then compresses it and crops it to a 1:1 square before returning under
        // CHOOSE_REQUEST.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .compress(true)
            .scaleEnabled(true)
            .enableCrop(true)
            .withAspectRatio(1, 1)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    private fun handlerPhoto() {
        // Single selection mode keeps the result to one image, which matches onActivityResult
        // using only the first entry.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.SINGLE)
            .compress(true)
            .enableCrop(true)
            .scaleEnabled(true)
            .withAspectRatio(1, 1)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and gallery both return under request code CHOOSE_REQUEST, so one branch serves
        // both sources.
        if (resultCode != RESULT_OK || requestCode != PictureConfig.CHOOSE_REQUEST) {
            return
        }
        val selectList: MutableList<LocalMedia> =
            PictureSelector.obtainMultipleResult(data)
        val fileList = java.util.ArrayList<String>()
        for (localMedia in selectList) {
            // Preference order is compressed file, then cropped file, then the original real path.
            var path: String
            if (localMedia.isCompressed) {
                path = localMedia.compressPath
            } else if (localMedia.cutPath != null) {
                path = localMedia.cutPath
            } else {
                path = localMedia.realPath
            }
            // Only on API 29 exactly, a non-empty androidQToPath replaces the chosen path.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                val androidQToPath = localMedia.androidQToPath
                if (!androidQToPath.isNullOrEmpty()) {
                    path = androidQToPath
                }
            }
            // File.length() returns 0 for a missing file, so a path of 100 bytes or less falls
            // back to realPath; for example, a 40-byte compressed output uploads the original
            // instead.
            if (File(path).length() > 100) {
                fileList.add(path)
            } else {
                fileList.add(localMedia.realPath)
            }
        }
        // Only the first selected image is uploaded.
        val path = fileList[0]
        onUploadPic(path)
    }

    /**
     * Wraps the single file in a list, as CertificatePicPostApi takes a list, and stores the first
     * URL returned.
     */
    private fun onUploadPic(path: String) {
        val fileList = ArrayList<File>()
        fileList.add(File(path))
        EasyHttp.post(this)
            .api(CertificatePicPostApi()
                .setFiles(fileList)
            )
            .request(object : BusinessCallback<HttpListData<String>>(this){
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    // An empty items list leaves the slot unchanged and asks the user to upload
                    // again.
                    if (data.items.isNotEmpty()) {
                        // The first returned item becomes both the stored value sent on submit and
                        // the image source for the tile.
                        val picUrl = data.items[0].toString()
                        when(photoFlag){
                            1->{
                                vehiclePhotoPath = picUrl
                                Glide.with(this@CarCheckActivity1).load(picUrl).centerCrop().into(img1)
                                deleteBtn1.show(true)
                            }
                            2->{
                                vehiclePhotoPathTwo = picUrl
                                Glide.with(this@CarCheckActivity1).load(picUrl).centerCrop().into(img2)
                                deleteBtn2.show(true)
                            }
                            else->{
                                headPhotoPath = picUrl
                                Glide.with(this@CarCheckActivity1).load(picUrl).centerCrop().into(img)
                                deleteBtn.show(true)
                            }
                        }
                    } else {
                        shortToast("图片上传失败，请重新上传")
                    }
                }
                // On failure the server's message is shown and no slot or tile is changed.
                override fun onBusinessListFailed(data: HttpListData<*>) {
                    super.onBusinessListFailed(data)
                    shortToast(data.message)
                }
            })
    }
}
