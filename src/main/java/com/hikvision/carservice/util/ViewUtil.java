/*
 * Keeps at most one dialog in a static field: showing a new one first dismisses the previous one,
 * and dismissDialog closes it and drops the reference.
 */
package com.hikvision.carservice.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.LayoutRes;

/**
 * 自定义布局的对话框，同一时间只有一个
 */
public class ViewUtil {

    private static Dialog sDialog;

    public static void showCustomDialog(Dialog dialog, @LayoutRes int layoutRes, boolean cancelable) {
        // Dismissing first means this helper never has two custom dialogs on screen at once.
        dismissDialog();
        sDialog = dialog;
        dialog.setContentView(layoutRes);
        dialog.setCancelable(cancelable);
        // Outside-touch cancelling follows cancelable, so a non-cancelable dialog ignores both the
        // back key and outside taps.
        dialog.setCanceledOnTouchOutside(cancelable);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public static void dismissDialog() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so the static field does
        // not keep the dialog alive.
        sDialog = null;
    }
}
