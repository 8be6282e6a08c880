/*
 * Connects ParkingPayListFragment to its inflated layout. The constructor looks up six views by
 * id, assigns them to the fragment's fields, and attaches click handlers to the coupon label and
 * the pay button. unbind reverses this by nulling every field and listener. The target is cleared
 * first, so a second unbind throws IllegalStateException.
 */
package com.hikvision.park.user.park.pay;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.park.wafangdian.R;

public class ParkingPayListFragment_ViewBinding implements Unbinder {
  private ParkingPayListFragment target;

  private View couponDescView;

  private View batchPayBtnView;

  @UiThread
  public ParkingPayListFragment_ViewBinding(final ParkingPayListFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw when the id is missing or the view has another type,
    // and the description string names the field in that error.
    target.mBillListRecyclerView = Utils.findRequiredViewAsType(source, R.id.bill_list_recycler_view, "field 'mBillListRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_coupon_desc, "field 'mTvCouponDesc' and method 'onCouponDescTvClicked'");
    target.mTvCouponDesc = Utils.castView(view, R.id.tv_coupon_desc, "field 'mTvCouponDesc'", TextView.class);
    // The raw view is kept so unbind can still remove its listener after the fragment's field is
    // cleared.
    couponDescView = view;
    // DebouncingOnClickListener drops clicks that follow too soon after one it has handled, so a
    // double tap does not start two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCouponDescTvClicked();
      }
    });
    target.mBillCountTv = Utils.findRequiredViewAsType(source, R.id.bill_count_tv, "field 'mBillCountTv'", TextView.class);
    target.mPayAmountTv = Utils.findRequiredViewAsType(source, R.id.pay_amount_tv, "field 'mPayAmountTv'", TextView.class);
    target.mBottomPayLayout = Utils.findRequiredViewAsType(source, R.id.bottom_pay_layout, "field 'mBottomPayLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.batch_pay_btn, "field 'mBatchPayBtn' and method 'onBatchPayBtnClicked'");
    target.mBatchPayBtn = Utils.castView(view, R.id.batch_pay_btn, "field 'mBatchPayBtn'", Button.class);
    batchPayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBatchPayBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingPayListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBillListRecyclerView = null;
    target.mTvCouponDesc = null;
    target.mBillCountTv = null;
    target.mPayAmountTv = null;
    target.mBottomPayLayout = null;
    target.mBatchPayBtn = null;

    couponDescView.setOnClickListener(null);
    couponDescView = null;
    batchPayBtnView.setOnClickListener(null);
    batchPayBtnView = null;
  }
}
