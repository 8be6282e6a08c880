/*
 * Collects title visibility, message, button texts and a callback through setters, then builds its
 * view from those fields. The setters therefore have to run before the view is created, because
 * later changes do not reach the shown view. Either button closes the dialog and reports the same
 * result through the callback.
 */
package com.hikvision.park.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.park.wafangdian.R;

/**
 * 确认对话框：标题、内容、取消和确认两个按钮，结果交给回调
 */
public class ConfirmDialog extends BaseDialogFragment {

    private boolean showTitle = true;
    private String message;
    private String cancelText;
    private String confirmText;
    private ConfirmCallback callback;

    public void hideTitle() {
        showTitle = false;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setButtonTexts(String cancelText, String confirmText) {
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        setCallback(callback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        // The title view keeps the layout's own text; only its visibility is set here.
        view.findViewById(R.id.title_tv).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.message_tv)).setText(message);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        Button confirmBtn = view.findViewById(R.id.confirm_btn);
        // Button texts are replaced only as a pair and only when cancelText is set; a null
        // confirmText then clears the confirm label.
        if (cancelText != null) {
            cancelBtn.setText(cancelText);
            confirmBtn.setText(confirmText);
        }
        cancelBtn.setOnClickListener(v -> onButton(false));
        confirmBtn.setOnClickListener(v -> onButton(true));
        return view;
    }

    private void onButton(boolean confirm) {
        dismiss();
        if (callback != null) {
            // Both default methods are called, onResult first, so an implementation that overrides
            // both gets two calls for one press.
            callback.onResult(confirm);
            callback.onConfirm(confirm);
        }
    }

    /**
     * 对话框结果，实现其中一个即可
     */
    public interface ConfirmCallback {

        default void onResult(boolean isConfirm) {
        }

        default void onConfirm(boolean confirm) {
        }
    }
}
