/*
 * Binds the layout_tab_text_whilt_item_false layout, a LinearLayout root holding one TextView, to
 * typed fields. inflate builds the tree and delegates to bind. bind searches the root and its
 * descendants for tv_name and throws NullPointerException carrying its resource name when it is
 * missing. llyRoot is not a separate child but the root itself.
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

public final class LayoutTabTextWhiltItemFalseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llyRoot;

  @NonNull
  public final TextView tvName;

  private LayoutTabTextWhiltItemFalseBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llyRoot, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.llyRoot = llyRoot;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTabTextWhiltItemFalseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabTextWhiltItemFalseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is never attached by the inflater; the parent only shapes its layout
    // params, and attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_tab_text_whilt_item_false, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabTextWhiltItemFalseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // A root of any type other than LinearLayout throws ClassCastException here, ahead of the
      // tv_name check.
      LinearLayout llyRoot = (LinearLayout) rootView;

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new LayoutTabTextWhiltItemFalseBinding((LinearLayout) rootView, llyRoot, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
