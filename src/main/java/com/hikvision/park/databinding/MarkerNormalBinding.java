/*
 * Implements the view-binding contract for a FrameLayout-rooted marker, returning the rootView
 * field from getRoot.
 */
package com.hikvision.park.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MarkerNormalBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
