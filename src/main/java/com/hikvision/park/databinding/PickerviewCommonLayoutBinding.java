/*
 * Implements the view-binding contract for a RelativeLayout-rooted picker layout, returning the
 * rootView field from getRoot.
 */
package com.hikvision.park.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PickerviewCommonLayoutBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
