/*
 * A DialogFragment that shows the "tip_content" message with one button labelled from
 * "button_text"; clicking the button closes the dialog and calls the optional listener.
 * disableCancel turns off back-key and outside-touch dismissal, so only the button closes it.
 */
package com.hikvision.park.common.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * 提示弹窗：参数 tip_content、button_text，点按钮后回调
 */
public class TipDialog extends BaseDialogFragment {

    /**
     * A plain field that is not saved with the fragment, so after recreation it is null until set
     * again.
     */
    private OnButtonClickListener listener;

    public void disableCancel() {
        setCancelable(false);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setMessage(args.getString("tip_content"))
                .setPositiveButton(args.getString("button_text"), (dialog, which) -> {
                    // A null listener is allowed; the click then only closes the dialog.
                    if (listener != null) {
                        listener.onButtonClick();
                    }
                })
                .create();
    }

    public interface OnButtonClickListener {

        void onButtonClick();
    }
}
