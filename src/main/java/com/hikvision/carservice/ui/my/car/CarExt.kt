/*
 * Routes a car's authentication status to the matching screen or dialog, and checks ID-card number
 * format. Status 0 opens CarCheckActivity1 with the plate and id so the user can submit, 1 and 2
 * show an information dialog, and 3 shows the failure dialog, whose only button also opens
 * CarCheckActivity1 with the same extras.
 */
package com.hikvision.carservice.ui.my.car

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.hikvision.carservice.R
import com.hikvision.carservice.widget.MyCarCancelDialog
import com.hikvision.carservice.widget.MyCarFailDialog
import java.util.regex.Pattern

/**
 * Any status outside 0 to 3, such as -1 or 4, falls through to the error toast and no screen
 * opens.
 */
fun showMyCarCancelDialog(activity: Activity, carAuthStatus: Int, failInfo: String, plate: String, id: String?) {
    when (carAuthStatus) {

        0 -> activity.startActivity(Intent(activity, CarCheckActivity1::class.java).apply {
            putExtra("plate", plate)
            putExtra("id", id)
        })

        2 -> MyCarCancelDialog(activity).setImg(R.mipmap.icon_au_loade_bg)
            .setMessage("您的爱车正在审核中")
            .apply {
                // The bottom button here only dismisses the dialog and offers no way to resubmit,
                // unlike the failure dialog.
                setOnClickBottomListener_2(object : MyCarCancelDialog.OnClickBottomListener {
                    override fun onNegtiveClick() {
                        dismiss()
                    }
                })
            }
            .show()

        3 -> showMyCarFailDialog(activity, failInfo, plate, id)

        1 -> MyCarCancelDialog(activity).setImg(R.mipmap.ic_pay_succ)
            .setMessage("您的爱车已经认证成功")
            .apply {
                setOnClickBottomListener_2(object : MyCarCancelDialog.OnClickBottomListener {
                    override fun onNegtiveClick() {
                        dismiss()
                    }
                })
            }
            .show()
        else -> ToastUtils.showShort("车辆状态错误！")
    }

}

/**
 * failInfo is shown as the rejection reason under the fixed message; the button starts
 * CarCheckActivity1 with plate and id before dismissing the dialog.
 */
fun showMyCarFailDialog(activity: Activity, failInfo: String, plate: String, id: String?) {
    MyCarFailDialog(activity).setImg(R.mipmap.icon_au_falise_bg)
        .setMessage("您的爱车认证失败")
        .setFailInfo(failInfo)
        .apply {
            setOnClickBottomListener_2(object : MyCarFailDialog.OnClickBottomListener {
                override fun onNegtiveClick() {
                    activity.startActivity(
                        Intent(
                            activity,
                            CarCheckActivity1::class.java
                        ).apply {
                            putExtra("plate", plate)
                            putExtra("id", id)
                        })
                    dismiss()
                }

            })
        }
        .show()
}

// Returns true when the string is NOT a 15-digit or 18-digit ID card number
fun isIdCardNum(idCard: String): Boolean {
    // Fifteen digits match the first branch, and seventeen digits plus a final digit or X/x match
    // the second, so "12345678901234567X" returns false, while sixteen digits or a letter in the
    // middle returns true.
    val regex =
        "^\\d{15}\$|^\\d{17}[0-9Xx]\$"
    return !Pattern.matches(regex, idCard)
}
