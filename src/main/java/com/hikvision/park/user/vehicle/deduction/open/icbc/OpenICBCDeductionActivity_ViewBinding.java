/*
 * Wires OpenICBCDeductionActivity's annotated fields and handlers to its layout. The constructor
 * looks up each required view by ID and casts it into the activity's field. It then attaches
 * listeners: a text watcher on each of the four inputs that calls the activity's no-argument
 * onTextChanged, and click listeners on the card name and submit views that call onViewClicked.
 * Views that carry a listener are also kept in this object's fields, together with their watchers,
 * so unbind can detach exactly what was attached. unbind may run only once; it clears the
 * activity's fields and removes every listener.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc;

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
import com.hikvision.common.widget.PlateNumTextView;
import com.hikvision.park.wafangdian.R;

public class OpenICBCDeductionActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as released.
     */
    private OpenICBCDeductionActivity target;

    /**
     * Each watcher is kept beside its view because removeTextChangedListener needs the same
     * instance that was added.
     */
    private View viewEtName;
    private TextWatcher viewEtNameTextWatcher;
    private View viewEtIdNo;
    private TextWatcher viewEtIdNoTextWatcher;
    private View viewEtPhoneNum;
    private TextWatcher viewEtPhoneNumTextWatcher;
    private View viewEtBankCardNo;
    private TextWatcher viewEtBankCardNoTextWatcher;
    private View viewTvCardName;
    private View viewBtnSubmit;

    @UiThread
    public OpenICBCDeductionActivity_ViewBinding(final OpenICBCDeductionActivity target, View source) {
        this.target = target;

        View view;
        // The plate view gets no listener, so it is assigned directly and no view reference is
        // kept for unbind.
        target.mTvPlateNum = Utils.findRequiredViewAsType(source, R.id.tv_plate_num, "field 'mTvPlateNum'", PlateNumTextView.class);
        // The description string names both the field and the handler, for use in the error raised
        // when the required view is absent.
        view = Utils.findRequiredView(source, R.id.et_name, "field 'mEtName' and method 'onTextChanged'");
        target.mEtName = Utils.castView(view, R.id.et_name, "field 'mEtName'", AdvancedEditText.class);
        viewEtName = view;
        // Only onTextChanged forwards anything. The activity handler ignores the arguments and
        // rechecks all four fields, so an edit in any input refreshes the submit button.
        viewEtNameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(viewEtNameTextWatcher);
        // Same pattern as the name field: the ID, phone and card number inputs each get their own
        // watcher instance, and all of them call the same handler.
        view = Utils.findRequiredView(source, R.id.et_id_no, "field 'mEtIdNo' and method 'onTextChanged'");
        target.mEtIdNo = Utils.castView(view, R.id.et_id_no, "field 'mEtIdNo'", AdvancedEditText.class);
        viewEtIdNo = view;
        viewEtIdNoTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(viewEtIdNoTextWatcher);
        view = Utils.findRequiredView(source, R.id.et_phone_num, "field 'mEtPhoneNum' and method 'onTextChanged'");
        target.mEtPhoneNum = Utils.castView(view, R.id.et_phone_num, "field 'mEtPhoneNum'", AdvancedEditText.class);
        viewEtPhoneNum = view;
        viewEtPhoneNumTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(viewEtPhoneNumTextWatcher);
        view = Utils.findRequiredView(source, R.id.et_bank_card_no, "field 'mEtBankCardNo' and method 'onTextChanged'");
        target.mEtBankCardNo = Utils.castView(view, R.id.et_bank_card_no, "field 'mEtBankCardNo'", AdvancedEditText.class);
        viewEtBankCardNo = view;
        viewEtBankCardNoTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(viewEtBankCardNoTextWatcher);
        view = Utils.findRequiredView(source, R.id.tv_card_name, "field 'mTvCardName' and method 'onViewClicked'");
        target.mTvCardName = Utils.castView(view, R.id.tv_card_name, "field 'mTvCardName'", TextView.class);
        viewTvCardName = view;
        // Clicks pass through a debouncing listener to onViewClicked, which switches on the view
        // ID; for this view it opens the card-type picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
        target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
        viewBtnSubmit = view;
        // Same handler as the card name view; the ID branch for this view submits the form.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OpenICBCDeductionActivity target = this.target;
        // A second call throws instead of silently doing nothing, because target is nulled on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields drops the activity's references to its views.
        target.mTvPlateNum = null;
        target.mEtName = null;
        target.mEtIdNo = null;
        target.mEtPhoneNum = null;
        target.mEtBankCardNo = null;
        target.mTvCardName = null;
        target.mBtnSubmit = null;

        ((TextView) viewEtName).removeTextChangedListener(viewEtNameTextWatcher);
        // The watcher was just removed using this same reference, so both references can now be
        // dropped.
        viewEtNameTextWatcher = null;
        viewEtName = null;
        ((TextView) viewEtIdNo).removeTextChangedListener(viewEtIdNoTextWatcher);
        viewEtIdNoTextWatcher = null;
        viewEtIdNo = null;
        ((TextView) viewEtPhoneNum).removeTextChangedListener(viewEtPhoneNumTextWatcher);
        viewEtPhoneNumTextWatcher = null;
        viewEtPhoneNum = null;
        ((TextView) viewEtBankCardNo).removeTextChangedListener(viewEtBankCardNoTextWatcher);
        viewEtBankCardNoTextWatcher = null;
        viewEtBankCardNo = null;
        // Passing null removes the click listener, so the view no longer calls back into the
        // released activity.
        viewTvCardName.setOnClickListener(null);
        viewTvCardName = null;
        viewBtnSubmit.setOnClickListener(null);
        viewBtnSubmit = null;
    }
}
