/*
 * Shows the pay method radio group and maps the checked button to a pay method code when asked;
 * setPayInfo writes the amount next to the balance option.
 */
package com.hikvision.park.choosepaymethod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.wafangdian.R;

/**
 * 选择支付方式：余额（1）、微信（2）、支付宝（3），默认余额。参数 is_padding 为 true 时四周留白
 */
public class ChoosePayMethodFragment extends Fragment {

    private RadioGroup methodRg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_pay_method, container, false);
        // Without arguments, or with is_padding false or missing, all padding from the layout is
        // removed.
        if (getArguments() == null || !getArguments().getBoolean("is_padding")) {
            view.setPadding(0, 0, 0, 0);
        }
        // getPayMethod and setPayInfo use this, so they work only after the view has been created.
        methodRg = view.findViewById(R.id.pay_method_rg);
        return view;
    }

    public int getPayMethod() {
        int checked = methodRg.getCheckedRadioButtonId();
        // Any other id, including -1 when nothing is checked, maps to balance (1).
        return checked == R.id.wxpay_rb ? 2 : checked == R.id.alipay_rb ? 3 : 1;
    }

    /**
     * 应付金额（分）写在余额支付旁；各车场支持的支付方式相同，不按车场区分
     */
    public void setPayInfo(int price, long parkId) {
        ((RadioButton) methodRg.findViewById(R.id.balance_rb)).setText(
                getString(R.string.balance_pay_format, AmountUtils.fen2yuan(price)));
    }
}
