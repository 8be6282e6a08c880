/*
 * Turns each package in its arguments into a row of duration text plus price in yuan and shows the
 * rows as a single-choice list. A tap closes the dialog and passes the package and its index to
 * the listener.
 */
package com.hikvision.park.common.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.cloud.api.bean.BasePackage;
import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.wafangdian.R;

import java.util.List;

/**
 * 选择套餐：参数 package_list、select_pos（已选的位置，-1 为未选）；每项为时长和价格
 */
public class ChoosePackageDialog extends BaseDialogFragment {

    private PackageSelectListener listener;

    public void setOnPackageSelectListener(PackageSelectListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        List<BasePackage> packages = (List<BasePackage>) requireArguments().getSerializable("package_list");
        String[] names = new String[packages.size()];
        for (int i = 0; i < names.length; i++) {
            BasePackage p = packages.get(i);
            // Package type 1 uses the month format, 2 the count format, and any other value the
            // day format.
            int format = p.getPkgType() == 1 ? R.string.month_count_format
                    : p.getPkgType() == 2 ? R.string.time_count_format : R.string.day_count_format;
            names[i] = getString(format, p.getDuration()) + "   "
                    + getString(R.string.yuan, AmountUtils.fen2yuan(p.getPrice()));
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.choose_package)
                .setSingleChoiceItems(names, requireArguments().getInt("select_pos"), (dialog, which) -> {
                    dismiss();
                    listener.onSelected(packages.get(which), which);
                })
                .create();
    }

    public interface PackageSelectListener {

        void onSelected(BasePackage basePackage, int pos);
    }
}
