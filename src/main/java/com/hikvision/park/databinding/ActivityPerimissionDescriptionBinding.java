/*
 * Binds the permission-description layout: a LinearLayout root holding a RecyclerView list and two
 * TextViews for a tip and a title. inflate creates the layout and passes its root to bind, which
 * finds the three children by id in a fixed order. The wrapper is built only when all three are
 * found. The first child not found ends the lookups, and bind throws a NullPointerException naming
 * its resource.
 */
package com.hikvision.park.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.hikvision.park.wafangdian.R;

public final class ActivityPerimissionDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPermissionList;

  @NonNull
  public final TextView tvPermissionTip;

  @NonNull
  public final TextView tvTitle;

  private ActivityPerimissionDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPermissionList, @NonNull TextView tvPermissionTip,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvPermissionList = rvPermissionList;
    this.tvPermissionTip = tvPermissionTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPerimissionDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPerimissionDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false here lets parent supply layout params without the inflater adding the
    // view; the manual addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_perimission_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPerimissionDescriptionBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order list, tip, title. For example, if the tip is absent, id is left
    // at R.id.tv_permission_tip, the title is never searched, and the message names the tip.
    missingId: {
      id = R.id.rv_permission_list;
      RecyclerView rvPermissionList = rootView.findViewById(id);
      if (rvPermissionList == null) {
        break missingId;
      }

      id = R.id.tv_permission_tip;
      TextView tvPermissionTip = rootView.findViewById(id);
      if (tvPermissionTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityPerimissionDescriptionBinding((LinearLayout) rootView, rvPermissionList,
          tvPermissionTip, tvTitle);
    }
    // The id still holds the failed lookup, so the message names exactly the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
