/*
 * Wraps the bag-rule list layout, whose root is a LinearLayout, and keeps a typed reference to its
 * RecyclerView. Both inflate overloads inflate the layout and hand its root to bind. bind looks
 * the RecyclerView up by id and either builds the wrapper or throws naming the id it could not
 * find.
 */
package com.hikvision.park.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.hikvision.park.wafangdian.R;

public final class ActivityBagRuleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvBagRule;

  private ActivityBagRuleListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvBagRule) {
    this.rootView = rootView;
    this.rvBagRule = rvBagRule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBagRuleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBagRuleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply layout params only; the view is added
    // by hand below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bag_rule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBagRuleListBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still set to the missing view's id.
    missingId: {
      id = R.id.rv_bag_rule;
      RecyclerView rvBagRule = rootView.findViewById(id);
      if (rvBagRule == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root type fails
      // here with ClassCastException.
      return new ActivityBagRuleListBinding((LinearLayout) rootView, rvBagRule);
    }
    // getResourceName turns the remembered id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
