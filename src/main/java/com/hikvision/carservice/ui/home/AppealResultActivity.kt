/*
 * Shows the result of one appeal, passed in the intent extra "bean", and lets the user phone
 * support about it. initEveryOne reads the bean once and fills the text views. The bean is kept in
 * appealBean so that the dialog and the dialer later use its appealPhone, falling back to
 * HttpConstants.phoneName when that is null. Tapping appeal_call opens the dialog, whose positive
 * button runs permissionCheck; that either dials at once or asks for CALL_PHONE with request code
 * 100, and onRequestPermissionsResult dials only when that request is granted.
 */
package com.hikvision.carservice.ui.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.util.Log
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.hikvision.carservice.R
import com.hikvision.carservice.base.BaseActivity
import com.hikvision.carservice.base.BaseModel
import com.hikvision.carservice.constants.AllCode
import com.hikvision.carservice.constants.HttpConstants
import com.hikvision.carservice.presenter.EmptyPresenter
import com.hikvision.carservice.ui.my.model.AppealDetailsBean
import com.hikvision.carservice.widget.WalletDialog as CallPhoneDialog
import com.jakewharton.rxbinding4.view.clicks

/**
 * @desc : 申诉结果
 */
class AppealResultActivity : BaseActivity<EmptyPresenter, BaseModel>()  {

    /**
     * Null until initEveryOne reads the extra, and stays null if the extra is absent; then the
     * views keep their layout text and the phone number falls back to HttpConstants.phoneName.
     */
    private var appealBean:AppealDetailsBean?=null
    override fun bindViewAndModel() {
    }

    override fun addListener() {
        findViewById<android.view.View>(R.id.appeal_call).clicks().subscribe {
            appealDialog()
        }
        findViewById<android.view.View>(R.id.back_iv).clicks().subscribe {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_appeal_result
    }

    override fun initEveryOne() {
         setDefaultBar()
         appealBean = intent.getSerializableExtra("bean") as AppealDetailsBean?

        //申诉受理
        appealBean?.let {
            // 提交的类型为下标加一，99 为最后一项“其他”
            val typeIndex = if (it.appealType==99) AllCode.APPEAL_TYPE.size - 1 else it.appealType - 1
            // Example: appealType 3 reads APPEAL_TYPE[2], while appealType 99 reads the last entry
            // whatever the array's size.
            findViewById<TextView>(R.id.tv1_t2).text = AllCode.APPEAL_TYPE.get(typeIndex)
            findViewById<TextView>(R.id.tv1_t4).text = "${it.appealRemark}"
            findViewById<TextView>(R.id.title2).text="${it.appealStateText}"
            // A string template turns null into the text "null", so a missing handle remark is
            // replaced by an empty string first.
            val handleRemark = if (it.handleRemark == null) "" else it.handleRemark
            findViewById<TextView>(R.id.tv2_t1).text = "$handleRemark"
        }
    }





    private fun appealDialog() {
        val dialog = CallPhoneDialog(this)
        dialog.setMessage(
            SpannableStringBuilder(("如你对账单有疑问，请电话联系客服：\n " + ( appealBean?.appealPhone?:HttpConstants.phoneName))))
            .setOk("拨打电话")
            .setOnClickBottomListener_2(object : CallPhoneDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    // The dialog is dismissed after permissionCheck returns; the call or the
                    // system permission prompt goes on without it.
                    permissionCheck()
                    dialog.dismiss()
                }

                override fun onNegtiveClick() {
                    dialog.dismiss()
                }
            }).show()
    }


    private fun callPhone() {
        val intent = Intent(Intent.ACTION_CALL)
        // Only the fallback number has its hyphens removed; an appealPhone from the bean is used
        // as stored.
        intent.data = Uri.parse("tel: " + ( appealBean?.appealPhone?:HttpConstants.phoneName.replace("-","")))
        startActivity(intent)
    }





    private fun permissionCheck() {
        // Below Android 6.0 the permission is granted at install time, so the code dials directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(
                Manifest.permission.CALL_PHONE
            )
            var isAllGranted = true
            // 校验是否已具有拨打电话权限
            for (i in 0..0) {
                if (ContextCompat.checkSelfPermission(
                        mActivity,
                        permissions[i]
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    isAllGranted = false
                }
            }
            if (isAllGranted) {
                callPhone()
            } else {
                // Request code 100 must match the case in onRequestPermissionsResult, which dials
                // once the user grants the permission.
                ActivityCompat.requestPermissions(mActivity, permissions, 100)
            }
        } else {
            callPhone()
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> {
                var isAllGranted = true
                // 判断是否所有的权限都已经授予了
                for (i in permissions.indices) {
                    // Any denied entry is logged and blocks the call; after a refusal nothing more
                    // happens.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Log.e("权限错误》》》》", permissions[i]!!)
                        isAllGranted = false
                    }
                }
                if (isAllGranted) {
                    // 所有的权限都已授予, 拨打电话
                    callPhone()
                }
                return
            }
        }
    }
}
