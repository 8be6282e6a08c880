/*
 * Connects the bag order fragment to its layout through ButterKnife. The constructor looks up each
 * view by id, stores it in the fragment's fields, and wires clickable views to the fragment's
 * handler methods; unbind undoes all of it. Lookups throw when an id is missing from source or the
 * view has another type, so the layout and the field types must match. The target and the
 * clickable views are kept here only so that unbind can clear them.
 */
package com.hikvision.park.bag;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.common.widget.PlateNoGridView;
import com.hikvision.park.wafangdian.R;

public class BagOrderCreateFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private BagOrderCreateFragment target;

  /**
   * Each of these views carries a click listener that unbind must remove. The plate info layout
   * and the package title are held only here, with no matching fragment field.
   */
  private View morePackageBtnView;

  private View startTimeTvView;

  private View berthNumLayoutView;

  private View associatedParkingTvView;

  private View plateInfoLayoutView;

  private View choosePackageTitleTvView;

  @UiThread
  public BagOrderCreateFragment_ViewBinding(final BagOrderCreateFragment target, View source) {
    this.target = target;

    // One scratch variable, reused for each view that needs a listener as well as, or instead of,
    // a field.
    View view;
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootView'", LinearLayout.class);
    target.mParkNameTv = Utils.findRequiredViewAsType(source, R.id.park_name_tv, "field 'mParkNameTv'", TextView.class);
    target.mParkAddrTv = Utils.findRequiredViewAsType(source, R.id.park_addr_tv, "field 'mParkAddrTv'", TextView.class);
    target.mPlateNumGv = Utils.findRequiredViewAsType(source, R.id.plate_num_gv, "field 'mPlateNumGv'", PlateNoGridView.class);
    target.mPackage01Rb = Utils.findRequiredViewAsType(source, R.id.package_01_rb, "field 'mPackage01Rb'", RadioButton.class);
    target.mPackage02Rb = Utils.findRequiredViewAsType(source, R.id.package_02_rb, "field 'mPackage02Rb'", RadioButton.class);
    // The description names both the field and the handler, so a failed lookup says what needed
    // the view.
    view = Utils.findRequiredView(source, R.id.more_package_btn, "field 'mMorePackageBtn' and method 'onMorePackageBtnClicked'");
    target.mMorePackageBtn = Utils.castView(view, R.id.more_package_btn, "field 'mMorePackageBtn'", ImageButton.class);
    morePackageBtnView = view;
    // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
    // main thread re-enables them. A quick double tap therefore calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMorePackageBtnClicked();
      }
    });
    target.mPackageRg = Utils.findRequiredViewAsType(source, R.id.choose_package_rg, "field 'mPackageRg'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.start_time_tv, "field 'mStartTimeTv' and method 'onStartTimeTvClicked'");
    target.mStartTimeTv = Utils.castView(view, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
    startTimeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartTimeTvClicked();
      }
    });
    target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'mEndTimeTv'", TextView.class);
    target.mStartTimeNextImg = Utils.findRequiredViewAsType(source, R.id.start_time_next_img, "field 'mStartTimeNextImg'", ImageView.class);
    target.mAddVehicleTv = Utils.findRequiredViewAsType(source, R.id.add_vehicle_tv, "field 'mAddVehicleTv'", TextView.class);
    target.mBagPackageTv = Utils.findRequiredViewAsType(source, R.id.bag_package_tv, "field 'mBagPackageTv'", TextView.class);
    target.mBerthTypeRg = Utils.findRequiredViewAsType(source, R.id.choose_berth_type_rg, "field 'mBerthTypeRg'", RadioGroup.class);
    target.mGeneralBerthRb = Utils.findRequiredViewAsType(source, R.id.general_berth_rb, "field 'mGeneralBerthRb'", RadioButton.class);
    target.mHasLockBerthRb = Utils.findRequiredViewAsType(source, R.id.has_lock_berth_rb, "field 'mHasLockBerthRb'", RadioButton.class);
    target.mBerthTv = Utils.findRequiredViewAsType(source, R.id.berth_tv, "field 'mBerthTv'", TextView.class);
    target.mCanAutoLockImg = Utils.findRequiredViewAsType(source, R.id.can_auto_lock_img, "field 'mCanAutoLockImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.berth_num_layout, "field 'mBerthNumLayout' and method 'onBerthNumLayoutClicked'");
    target.mBerthNumLayout = Utils.castView(view, R.id.berth_num_layout, "field 'mBerthNumLayout'", LinearLayout.class);
    berthNumLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBerthNumLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.associated_parking_tv, "field 'mAssociatedParkingTv' and method 'onAssociatedParkingTvClicked'");
    target.mAssociatedParkingTv = Utils.castView(view, R.id.associated_parking_tv, "field 'mAssociatedParkingTv'", TextView.class);
    associatedParkingTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAssociatedParkingTvClicked();
      }
    });
    target.mPayLayout = Utils.findRequiredViewAsType(source, R.id.pay_layout, "field 'mPayLayout'", FrameLayout.class);
    // Bound for clicks only; the fragment has no field for this layout.
    view = Utils.findRequiredView(source, R.id.plate_info_layout, "method 'onPlateInfoLayoutClicked'");
    plateInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlateInfoLayoutClicked();
      }
    });
    // The package title runs the same handler as the more-package button, so tapping either one
    // opens the package choice.
    view = Utils.findRequiredView(source, R.id.choose_package_title_tv, "method 'onMorePackageBtnClicked'");
    choosePackageTitleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMorePackageBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before anything else, so a repeated unbind hits the null check and
    // throws IllegalStateException.
    BagOrderCreateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that still touches these fields sees null, so it must not run
    // once the view is gone.
    target.mRootView = null;
    target.mParkNameTv = null;
    target.mParkAddrTv = null;
    target.mPlateNumGv = null;
    target.mPackage01Rb = null;
    target.mPackage02Rb = null;
    target.mMorePackageBtn = null;
    target.mPackageRg = null;
    target.mStartTimeTv = null;
    target.mEndTimeTv = null;
    target.mStartTimeNextImg = null;
    target.mAddVehicleTv = null;
    target.mBagPackageTv = null;
    target.mBerthTypeRg = null;
    target.mGeneralBerthRb = null;
    target.mHasLockBerthRb = null;
    target.mBerthTv = null;
    target.mCanAutoLockImg = null;
    target.mBerthNumLayout = null;
    target.mAssociatedParkingTv = null;
    target.mPayLayout = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // fragment.
    morePackageBtnView.setOnClickListener(null);
    morePackageBtnView = null;
    startTimeTvView.setOnClickListener(null);
    startTimeTvView = null;
    berthNumLayoutView.setOnClickListener(null);
    berthNumLayoutView = null;
    associatedParkingTvView.setOnClickListener(null);
    associatedParkingTvView = null;
    plateInfoLayoutView.setOnClickListener(null);
    plateInfoLayoutView = null;
    choosePackageTitleTvView.setOnClickListener(null);
    choosePackageTitleTvView = null;
  }
}
