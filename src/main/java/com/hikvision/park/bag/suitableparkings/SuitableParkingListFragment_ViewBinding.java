/*
 * Connects SuitableParkingListFragment to its layout. The constructor looks up the required
 * RecyclerView in the inflated view and stores it in the fragment's field, and unbind clears that
 * field again. A second unbind throws IllegalStateException, because the first one nulls the
 * target.
 */
package com.hikvision.park.bag.suitableparkings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.park.wafangdian.R;

public class SuitableParkingListFragment_ViewBinding implements Unbinder {
    private SuitableParkingListFragment target;

    @UiThread
    public SuitableParkingListFragment_ViewBinding(SuitableParkingListFragment target, View source) {
        this.target = target;

        target.mSuitableParkingListRv = Utils.findRequiredViewAsType(source, R.id.suitable_parking_list_rv, "field 'mSuitableParkingListRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SuitableParkingListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSuitableParkingListRv = null;
    }
}
