/*
 * Shows and edits the user's profile: avatar, nickname, birthday, sex, phone and password. Profile
 * data first comes from the serialized "userInfo" intent extra. It is fetched again on every
 * resume and on each EventSetPsw, and getDatas rebuilds the five rows each time. An avatar change
 * goes through a bottom choice dialog, a combined permission request and PictureSelector, and the
 * picked file's path is kept in compressPath and uploaded. Sex, birthday and avatar edits are
 * posted through UserInfoUpdateApi, and each successful edit posts EventAddCar and EventTaskItem.
 */
package com.hikvision.carservice.ui.my.setting

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.http.callback.BusinessCallback
import com.hikvision.carservice.http.model.HttpData
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.adapter.MyInfoAdapter
import com.hikvision.carservice.ui.my.api.GetUserInfoWithTokenApi
import com.hikvision.carservice.ui.my.api.UserInfoUpdateApi
import com.hikvision.carservice.ui.my.event.EventAddCar
import com.hikvision.carservice.ui.my.event.EventSetPsw
import com.hikvision.carservice.ui.my.integral.EventTaskItem
import com.hikvision.carservice.ui.my.model.MineInfoBean
import com.hikvision.carservice.ui.my.model.UserInfoBean
import com.hikvision.carservice.util.DialogUtils
import com.hikvision.carservice.util.GlideEngine
import com.hikvision.carservice.widget.BirthdaySelectBottomPopView
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnSelectListener
import com.tbruyelle.rxpermissions3.RxPermissions

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Uses EmptyPresenter and an empty bindViewAndModel, so every request is made directly from this
 * activity with EasyHttp.
 */
class MyInfoActivity : BaseActivity<EmptyPresenter, BaseModel>()  {

    /**
     * Starts with an empty list, which getDatas replaces with setNewData.
     */
    var mAdapter = MyInfoAdapter(ArrayList())
    /**
     * Local path of the last picked avatar, set in onActivityResult; the birthday update also
     * attaches File(compressPath).
     */
    var compressPath = ""
    /**
     * Set only by this screen's sex dialog, and sent again with every birthday update.
     */
    var sex = ""

    /**
     * Seeded from the loaded profile in getDatas and passed to the birthday picker as its starting
     * value.
     */
    var birthday = ""

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.header_layout).clicks().subscribe {
            // goNext branches on the label text, not on position, so these two labels must match
            // the strings it compares. requestEachCombined reports granted only when all three
            // permissions are granted; if any is refused, nothing happens.
            DialogUtils.showBottomChoiceDialog(this, "拍照","从相册图库选择",OnSelectListener { position, text -> RxPermissions(this).requestEachCombined(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe { permission ->
                if (permission.granted) { // 用户已经同意该权限
                    goNext(text)
                }
            } })
        }
    }

    private var nickName = ""
    private var mInfo: UserInfoBean = UserInfoBean()

    /**
     * Builds the rows in a fixed order: nickname 0, birthday 1, sex 2, phone 3, password 4. The
     * sex and birthday handlers update list[2] and list[1] by index, so reordering rows breaks
     * them.
     */
    fun getDatas(userInfo: UserInfoBean) {
        val list: ArrayList<MineInfoBean> = ArrayList()
        val nickNameBean = MineInfoBean("昵称", userInfo.nickName, "")
        list.add(nickNameBean)
        val birthdayBean = MineInfoBean("生日", userInfo.birthday, "请选择")
        birthday = userInfo.birthday.toString()
        list.add(birthdayBean)
        val gendorBean = MineInfoBean("性别", userInfo.sex, "请选择")
        list.add(gendorBean)
        val phoneBean = MineInfoBean("手机号", userInfo.phone, "")
        list.add(phoneBean)
        // With a password the row shows "修改密码"; without one its value is empty and the third
        // argument carries the prompt to set one.
        var mineDetailBean =if(userInfo.hasPassword) MineInfoBean("密码", "修改密码", "") else MineInfoBean("密码","","请尽快设置密码")
        list.add(mineDetailBean)
        // The list and the click listener are replaced on every call, and the listener captures
        // this call's list and userInfo, so edits always touch the newest rows.
        mAdapter.setNewData(list)
        mAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val mineInfoBean = adapter.data[position] as MineInfoBean
            // Dispatches on the row label, so each case string must equal a name built above.
            when (mineInfoBean.name) {
                "性别" -> DialogUtils.showBottomChoiceDialog(
                    this,
                    "女",
                    "男",
                    OnSelectListener { position, text ->
                        sex = text
                        // The row changes before the request returns, and the code never reverts
                        // it if the request fails.
                        list[2].value=text
                        mAdapter.notifyItemChanged(2)
                        // This request sends only sex; the birthday request below sends birthday,
                        // sex and the avatar file together.
                        EasyHttp.post(this).api(UserInfoUpdateApi().setSex(sex))
                            .request(object : BusinessCallback<HttpData<Any?>>(this) {
                                override fun onBusinessSucceed(data: HttpData<*>) {
                                    super.onBusinessSucceed(data)
                                    // Both events carry an empty string; they only signal that the
                                    // profile changed.
                                    EventBus.getDefault().post(EventAddCar(""))
                                    EventBus.getDefault().post(EventTaskItem(""))
                                }
                            })
                    })
                "昵称" -> starActivity(ChangeNickNameActivity::class.java,"name",userInfo.nickName)
                "手机号" -> starActivity(ChangePhoneActivity::class.java)
                "生日" -> {
                    // Bottom sheet with drag disabled that can be dismissed by touching outside;
                    // the picker opens at the stored birthday.
                    XPopup.Builder(this)
                        .popupAnimation(PopupAnimation.TranslateFromBottom)
                        .dismissOnTouchOutside(true)
                        .enableDrag(false)
                        .asCustom(BirthdaySelectBottomPopView(this, birthday,
                            OnSelectListener { _, text ->
                            birthday = text
                            // Index 1 is the birthday row.
                            list[1].value = text
                            mAdapter.notifyItemChanged(1)
                            EasyHttp.post(this).api(
                                UserInfoUpdateApi().setBirthday(birthday).setSex(sex)
                                    .setImg(
                                        File(compressPath)
                                    )
                            )
                                .request(object : BusinessCallback<HttpData<Any?>>(this) {
                                    override fun onBusinessSucceed(data: HttpData<*>) {
                                        super.onBusinessSucceed(data)
                                        EventBus.getDefault().post(EventAddCar(""))
                                        EventBus.getDefault().post(EventTaskItem(""))
                                    }
                                })
                        }))
                        .show()



                }
                "密码" -> {
                    // Without a password the user goes to the set-password screen, otherwise to
                    // the change-password screen.
                    if (!userInfo.hasPassword) {
                        starActivity(SettingPswActivity::class.java)
                    } else {
                        starActivity(ChangePswActivity::class.java)
                    }
                }
            }
        })


    }

    /**
     * Any text other than the two dialog labels is ignored.
     */
    fun goNext(text: String) {
        if (text == "拍照") {
            handlerCamare()
        } else if (text == "从相册图库选择") {
            handlerPhoto()
        }
    }

    //消息事件接受处理
     @Subscribe(threadMode = ThreadMode.MAIN)  // ThreadMode可以改变线程
     fun onMessageEvent(eventSetPsw: EventSetPsw?){
        // Refetches the profile after a password event. If the event's name is "1", hasPassword is
        // forced to true before rebuilding. A null event gives null.equals("1"), which is false,
        // so the server value is kept.
        EasyHttp.get(this).api(GetUserInfoWithTokenApi()).request(object : BusinessCallback<HttpData<UserInfoBean>>(this) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                var userInfo = data.data as UserInfoBean
                if(eventSetPsw?.name.equals("1")) {
                    userInfo.hasPassword = true
                }
                getDatas(userInfo)
            }
        })
    }

    private fun handlerCamare() {
        // Camera capture with compression and a 1:1 crop; the result comes back to
        // onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage()) // 单独拍照
            .loadImageEngine(GlideEngine.createGlideEngine())
            .compress(true)
            .scaleEnabled(true)
            .enableCrop(true)
            .withAspectRatio(1,1)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    private fun handlerPhoto() {
        // Same crop and compression as the camera path, but picks a single image from the gallery.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .loadImageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.SINGLE) // 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
            .compress(true) // 是否压缩 true or false
            .enableCrop(true)
            .scaleEnabled(true)
            .withAspectRatio(1,1)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns a non-OK code and is ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片、视频、音频选择结果回调
                    val selectList =
                        PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    val paths =
                        kotlin.collections.ArrayList<String>()
                    // For each item the compressed path wins over the cropped path, which wins
                    // over the real path. On Android Q only, a non-empty androidQToPath replaces
                    // the choice.
                    for (media in selectList) {
                        var path: String
                        if (media.isCompressed) { // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = media.compressPath
                        } else { // 裁剪过,或者原图,在没有压缩的情况下,裁剪过以裁剪过的为准
                            path = if (media.cutPath != null) media.cutPath else media.realPath
                        }
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                            if (!media.androidQToPath.isNullOrEmpty()) path = media.androidQToPath // AndroidQ 的版本处理
                        }
                        // File.length() is 0 for a missing file, so a missing file or one of 100
                        // bytes or less (for example 64 bytes) falls back to realPath.
                        if (File(path).length()>100) paths.add(path) else paths.add(media.realPath)
                    }
                    // Single selection mode means only the first path is used.
                    compressPath = paths.get(0)
                    // The local preview is shown at once and without the circle crop that
                    // initEveryOne applies through Glide.
                    findViewById<ImageView>(R.id.header_iv).setImageURI(
                        Uri.fromFile(
                            File(
                                compressPath
                            )
                        ))
                    // The avatar upload sends only the image file.
                    EasyHttp.post(this).api(UserInfoUpdateApi().setImg(File(compressPath))).request(object : BusinessCallback<HttpData<Any?>>(this) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            super.onBusinessSucceed(data)
                            EventBus.getDefault().post(EventAddCar(""))
                            EventBus.getDefault().post(EventTaskItem(""))
                        }
                    })
                }
                else -> {
                }
            }
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        
        try {
            // A failure in the first read is only logged. The extra is read a second time, outside
            // the try, to load the avatar.
            getDatas(intent.getSerializableExtra("userInfo") as UserInfoBean)
        }catch (e:Exception){
            e.printStackTrace()
        }
        val user = intent.getSerializableExtra("userInfo") as UserInfoBean
        // The avatar is loaded only when the image URL is non-empty; otherwise the layout's
        // default image stays.
        if (!user.image.isNullOrEmpty()) {
            Glide.with(this).load(user.image).circleCrop().into(findViewById<ImageView>(R.id.header_iv))
        }
        // The adapter was already given data by getDatas, so rows appear as soon as it is
        // attached.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }


    override fun onResume() {
        super.onResume()

        // Refetching on every resume shows nickname, phone or password changes made in the child
        // screens once the user returns.
        EasyHttp.get(this).api(GetUserInfoWithTokenApi()).request(object : BusinessCallback<HttpData<UserInfoBean>>(this) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                getDatas(data.data as UserInfoBean)
            }
        })
    }

    override fun getLayoutId(): Int {
        // Layout must contain back_iv, header_layout, header_iv and recyclerview, which this
        // activity looks up by id.
        return R.layout.activity_my_info
    }

    override fun bindViewAndModel() {

    }




}
