/*
 * Implements the view-binding contract for a LinearLayout-rooted screen, returning the rootView
 * field from getRoot.
 */
package com.hikvision.park.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityIcbcUnsignBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
