/*
 * Connects ICBCSignActivity's fields and handlers to its layout. The get-code and open views call
 * onViewClicked through click listeners, the code input calls onTextChanged with its current text
 * through a watcher, and the tip view is only assigned. The views that have listeners, and the
 * watcher, are stored here so unbind can detach them. unbind then clears the activity's fields,
 * and it fails if called a second time.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc.sign;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.common.widget.AdvancedEditText;
import com.hikvision.park.wafangdian.R;

public class ICBCSignActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; the null check in unbind depends on this.
     */
    private ICBCSignActivity target;

    private View viewTvGetVerifyCode;
    private View viewBtnOpen;
    private View viewEtVerifyCode;
    private TextWatcher viewEtVerifyCodeTextWatcher;

    @UiThread
    public ICBCSignActivity_ViewBinding(final ICBCSignActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_get_verify_code, "field 'mTvGetVerifyCode' and method 'onViewClicked'");
        target.mTvGetVerifyCode = Utils.castView(view, R.id.tv_get_verify_code, "field 'mTvGetVerifyCode'", TextView.class);
        viewTvGetVerifyCode = view;
        // onViewClicked tells the two click sources apart by view ID, so one listener type serves
        // both.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The tip view has no listener, so no view reference is kept for unbind.
        target.mTvVerifyPhoneNumTip = Utils.findRequiredViewAsType(source, R.id.tv_verify_phone_num_tip, "field 'mTvVerifyPhoneNumTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_open, "field 'mBtnOpen' and method 'onViewClicked'");
        target.mBtnOpen = Utils.castView(view, R.id.btn_open, "field 'mBtnOpen'", Button.class);
        viewBtnOpen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_verify_code, "field 'mEtVerifyCode' and method 'onTextChanged'");
        target.mEtVerifyCode = Utils.castView(view, R.id.et_verify_code, "field 'mEtVerifyCode'", AdvancedEditText.class);
        viewEtVerifyCode = view;
        viewEtVerifyCodeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the form screen's watchers, this one passes the text s, which the handler
                // tests for emptiness.
                target.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(viewEtVerifyCodeTextWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        ICBCSignActivity target = this.target;
        // Throws IllegalStateException on a repeat call rather than detaching the listeners twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvGetVerifyCode = null;
        target.mTvVerifyPhoneNumTip = null;
        target.mBtnOpen = null;
        target.mEtVerifyCode = null;

        viewTvGetVerifyCode.setOnClickListener(null);
        viewTvGetVerifyCode = null;
        viewBtnOpen.setOnClickListener(null);
        viewBtnOpen = null;
        ((TextView) viewEtVerifyCode).removeTextChangedListener(viewEtVerifyCodeTextWatcher);
        // The watcher was removed using the stored instance, so its reference and the view's can
        // now be cleared.
        viewEtVerifyCodeTextWatcher = null;
        viewEtVerifyCode = null;
    }
}
