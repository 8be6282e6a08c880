/*
 * A bottom bar with an amount due and a pay button. setFee may be called before or after the view
 * exists: it always keeps the value in fee, and onCreateView applies it again once feeTv is found.
 */
package com.hikvision.park.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hikvision.common.util.AmountUtils;
import com.hikvision.park.wafangdian.R;

/**
 * 底部的应付金额和支付按钮
 */
public class FeeAndPayBtnFragment extends Fragment {

    private PayClickListener listener;
    private int fee;
    private TextView feeTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fee_and_pay_btn, container, false);
        feeTv = view.findViewById(R.id.fee_tv);
        // The listener is read at click time, so it must be set before the user taps.
        view.findViewById(R.id.pay_btn).setOnClickListener(v -> listener.onPayClick());
        // Applies a fee set before the view existed; if none was set, the default 0 is shown.
        setFee(fee);
        return view;
    }

    public void setOnPayClickListener(PayClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param fee 分
     */
    public void setFee(int fee) {
        this.fee = fee;
        // Before onCreateView, feeTv is null, so only the field is updated.
        if (feeTv != null) {
            feeTv.setText(getString(R.string.rmb_sign) + AmountUtils.fen2yuan(fee));
        }
    }

    public interface PayClickListener {

        void onPayClick();
    }
}
