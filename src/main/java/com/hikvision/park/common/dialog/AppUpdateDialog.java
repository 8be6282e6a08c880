/*
 * Shows a non-cancelable update prompt built from the AppUpdateInfo in its arguments, with the
 * version name in the title and the remarks in the body. Either button closes the dialog and
 * reports confirm true or false to the optional listener.
 */
package com.hikvision.park.common.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.api.bean.AppUpdateInfo;
import com.hikvision.park.wafangdian.R;

/**
 * 新版本提示：参数 update_info（AppUpdateInfo），立即更新或取消
 */
public class AppUpdateDialog extends BaseDialogFragment {

    private OnConfirmListener listener;

    public AppUpdateDialog() {
        setCancelable(false);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // requireArguments throws when no arguments were set, and a missing update_info entry
        // leads to a NullPointerException on the next lines.
        AppUpdateInfo info = (AppUpdateInfo) requireArguments().getSerializable("update_info");
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText(getString(R.string.new_version_format, info.getVersionName()));
        ((TextView) view.findViewById(R.id.message_tv)).setText(info.getRemark());
        TextView cancelBtn = view.findViewById(R.id.cancel_btn);
        TextView confirmBtn = view.findViewById(R.id.confirm_btn);
        // isForce 1 labels cancel as exit; any other value shows the later text. Cancel reports
        // false in both cases.
        cancelBtn.setText(info.getIsForce() == 1 ? R.string.exit_app : R.string.update_later);
        confirmBtn.setText(R.string.update_now);
        cancelBtn.setOnClickListener(v -> onResult(false));
        confirmBtn.setOnClickListener(v -> onResult(true));
        return view;
    }

    private void onResult(boolean confirm) {
        dismiss();
        if (listener != null) {
            listener.onConfirm(confirm);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(boolean confirm);
    }
}
