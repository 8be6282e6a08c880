/*
 * Builds one row per supported pay method, shows the balance on the balance row, and titles the
 * dialog with the cost; all amounts arrive in fen. Without a confirm button a tap selects at once;
 * with one, a tap only records the row and the button commits it. The chosen code is parsed to an
 * int for the optional listener.
 */
package com.hikvision.park.common.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.wafangdian.R;

import java.util.List;

/**
 * 选择支付方式：参数 cost、support_methods（"1" 余额、"2" 微信、"3" 支付宝）、show_confirm_btn、balance
 */
public class ChoosePayMethodDialog extends BaseDialogFragment {

    private OnPayMethodSelectedListener listener;
    /**
     * Index of the tapped row. It starts at 0 to match the row preselected below, so confirming
     * without a tap picks the first method.
     */
    private int checked;

    public void setOnPayMethodSelectedListener(OnPayMethodSelectedListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        List<String> methods = (List<String>) args.getSerializable("support_methods");
        String[] names = new String[methods.size()];
        for (int i = 0; i < names.length; i++) {
            String method = methods.get(i);
            // Any code other than "1" and "2" falls through to the alipay string.
            names[i] = method.equals("1") ? getString(R.string.pay_by_balance_format, AmountUtils.fen2yuan(args.getInt("balance")))
                    : getString(method.equals("2") ? R.string.wxchat : R.string.alipay);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.choose_pay_method_format, AmountUtils.fen2yuan(args.getInt("cost"))))
                .setSingleChoiceItems(names, 0, (dialog, which) -> {
                    checked = which;
                    if (!args.getBoolean("show_confirm_btn")) {
                        select(methods);
                    }
                });
        if (args.getBoolean("show_confirm_btn")) {
            builder.setPositiveButton(R.string.park_confirm, (dialog, which) -> select(methods));
        }
        return builder.create();
    }

    private void select(List<String> methods) {
        dismiss();
        if (listener != null) {
            // Method codes must be numeric strings, because parseInt throws NumberFormatException
            // otherwise.
            listener.onPayMethodSelected(Integer.parseInt(methods.get(checked)));
        }
    }

    public interface OnPayMethodSelectedListener {

        void onPayMethodSelected(int payMethod);
    }
}
