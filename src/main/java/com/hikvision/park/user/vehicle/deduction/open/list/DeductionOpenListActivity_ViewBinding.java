/*
 * Wires the deduction list screen's views. The constructor finds the recycler view and the
 * add-vehicle layout, stores them in the activity's fields and sends debounced clicks on the
 * layout to onAddVehicleLayoutClicked. unbind clears both fields, detaches the click listener and
 * fails if it is called a second time.
 */
package com.hikvision.park.user.vehicle.deduction.open.list;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.park.wafangdian.R;

public class DeductionOpenListActivity_ViewBinding implements Unbinder {
  private DeductionOpenListActivity target;

  private View addVehicleLayoutView;

  @UiThread
  public DeductionOpenListActivity_ViewBinding(final DeductionOpenListActivity target,
      View source) {
    this.target = target;

    View view;
    // Finds and casts in one step, throwing when the view is missing or has a different type.
    target.mPlateListRecyclerView = Utils.findRequiredViewAsType(source, R.id.plate_list_recycler_view, "field 'mPlateListRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_vehicle_layout, "field 'mAddVehicleLayout' and method 'onAddVehicleLayoutClicked'");
    target.mAddVehicleLayout = Utils.castView(view, R.id.add_vehicle_layout, "field 'mAddVehicleLayout'", RelativeLayout.class);
    // Kept so unbind can detach the click listener from this same view.
    addVehicleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddVehicleLayoutClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeductionOpenListActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlateListRecyclerView = null;
    target.mAddVehicleLayout = null;

    // Clearing the listener keeps the layout from holding a reference to the finished activity.
    addVehicleLayoutView.setOnClickListener(null);
    addVehicleLayoutView = null;
  }
}
