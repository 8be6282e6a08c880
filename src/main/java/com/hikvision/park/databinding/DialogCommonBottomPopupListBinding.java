/*
 * Binds a bottom-popup list dialog layout: a LinearLayout root with a selection RecyclerView, a
 * cancel TextView and a title TextView. The only inflate overload makes the caller pick a parent
 * and whether to attach. It then delegates to bind, which resolves the three children by id and
 * throws naming the first one it cannot find.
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

public final class DialogCommonBottomPopupListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSelect;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvTitle;

  private DialogCommonBottomPopupListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvSelect, @NonNull TextView tvCancel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvSelect = rvSelect;
    this.tvCancel = tvCancel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonBottomPopupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so the addView below is the single attach
    // point; attachToParent true with a null parent would fail there.
    View root = inflater.inflate(R.layout.dialog_common_bottom_popup_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBottomPopupListBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked as list, cancel, title. A missing cancel view stops the search with id
    // equal to R.id.tv_cancel.
    missingId: {
      id = R.id.rv_select;
      RecyclerView rvSelect = rootView.findViewById(id);
      if (rvSelect == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top view must be one.
      return new DialogCommonBottomPopupListBinding((LinearLayout) rootView, rvSelect, tvCancel,
          tvTitle);
    }
    // getResourceName converts the remaining id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
