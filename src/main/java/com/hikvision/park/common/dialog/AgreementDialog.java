/*
 * Shows the agreement text with agree and disagree buttons. Either button closes the dialog and
 * passes the choice to the listener given to the constructor. The dialog cannot be cancelled by
 * back or by an outside touch, so the user has to press one of the buttons.
 */
package com.hikvision.park.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hikvision.park.wafangdian.R;

/**
 * 服务协议与隐私政策对话框：同意或不同意
 */
public class AgreementDialog extends BaseDialogFragment {

    private final OnAgreeListener listener;

    public AgreementDialog(OnAgreeListener listener) {
        this.listener = listener;
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_private, container, false);
        ((TextView) view.findViewById(R.id.tvContent)).setText(R.string.agreement_content);
        view.findViewById(R.id.tvSure).setOnClickListener(v -> onResult(true));
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> onResult(false));
        return view;
    }

    private void onResult(boolean agree) {
        // Dismiss runs before the callback, so the listener can open another screen or dialog
        // without this one left on top.
        dismiss();
        listener.onResult(agree);
    }

    public interface OnAgreeListener {
        void onResult(boolean agree);
    }
}
