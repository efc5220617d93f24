/*
 * Gives typed access to the views of the layout_tab2_item_true layout: a LinearLayout root holding
 * three TextViews. Both inflate overloads create the view tree and pass it to bind. bind looks the
 * three text views up under the root and either builds the binding or throws, naming the first one
 * absent. The root is exposed twice, through getRoot and llyRoot, as the same object.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;

public final class LayoutTab2ItemTrueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llyRoot;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  private LayoutTab2ItemTrueBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llyRoot, @NonNull TextView tvDay, @NonNull TextView tvName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.llyRoot = llyRoot;
    this.tvDay = tvDay;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTab2ItemTrueBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's layout_ attributes from the XML have no
    // parent to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTab2ItemTrueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params. Attaching is done by hand
    // below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_tab2_item_true, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTab2ItemTrueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Throws ClassCastException before any lookup if the given view is not a LinearLayout.
      LinearLayout llyRoot = (LinearLayout) rootView;

      id = R.id.tv_day;
      TextView tvDay = rootView.findViewById(id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      return new LayoutTab2ItemTrueBinding((LinearLayout) rootView, llyRoot, tvDay, tvName, tvTime);
    }
    // Lookups run in tv_day, tv_name, tv_time order, so if several are absent only the first is
    // named, as a package:id/tv_day style string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
