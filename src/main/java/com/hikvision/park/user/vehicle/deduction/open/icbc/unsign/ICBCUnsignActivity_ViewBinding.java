/*
 * Wires the unsign screen's views. The constructor finds the phone field and the button in the
 * source view, stores them in the activity's fields, forwards text changes to onTextChanged and
 * sends debounced clicks to onViewClicked. unbind reverses each step: it clears the activity's
 * fields, detaches both listeners and drops its own references. A second call to unbind fails.
 */
package com.hikvision.park.user.vehicle.deduction.open.icbc.unsign;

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

public class ICBCUnsignActivity_ViewBinding implements Unbinder {
  private ICBCUnsignActivity target;

  private View etPhoneNumView;

  private TextWatcher etPhoneNumTextWatcher;

  private View btnUnsignView;

  @UiThread
  public ICBCUnsignActivity_ViewBinding(final ICBCUnsignActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent from the layout; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.et_phone_num, "field 'mEtPhoneNum' and method 'onTextChanged'");
    target.mEtPhoneNum = Utils.castView(view, R.id.et_phone_num, "field 'mEtPhoneNum'", AdvancedEditText.class);
    // Kept so unbind can remove the exact watcher instance it added.
    etPhoneNumView = view;
    // Only onTextChanged is forwarded; the before and after callbacks are deliberately empty.
    etPhoneNumTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etPhoneNumTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_unsign, "field 'mBtnUnsign' and method 'onViewClicked'");
    target.mBtnUnsign = Utils.castView(view, R.id.btn_unsign, "field 'mBtnUnsign'", Button.class);
    btnUnsignView = view;
    // The debouncing listener drops rapid repeat taps, so one tap sends at most one verification
    // code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ICBCUnsignActivity target = this.target;
    // A null target means unbind already ran; the check makes a double unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhoneNum = null;
    target.mBtnUnsign = null;

    ((TextView) etPhoneNumView).removeTextChangedListener(etPhoneNumTextWatcher);
    etPhoneNumTextWatcher = null;
    etPhoneNumView = null;
    // Detaching the listener keeps the button from holding a reference to the finished activity.
    btnUnsignView.setOnClickListener(null);
    btnUnsignView = null;
  }
}
