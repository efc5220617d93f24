/*
 * Wraps the layout_tab_text_item_false layout, whose root is a LinearLayout containing one
 * TextView, in an object with typed fields. inflate builds the tree and calls bind. bind requires
 * tv_name somewhere under the root and, if it is absent, throws a NullPointerException naming it.
 * llyRoot is the root itself, the same object getRoot returns.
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

public final class LayoutTabTextItemFalseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llyRoot;

  @NonNull
  public final TextView tvName;

  private LayoutTabTextItemFalseBinding(@NonNull LinearLayout rootView,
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
  public static LayoutTabTextItemFalseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabTextItemFalseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees the parent only to create layout params; the manual addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_tab_text_item_false, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabTextItemFalseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Fails with ClassCastException if the given view is not a LinearLayout, before tv_name is
      // searched at all.
      LinearLayout llyRoot = (LinearLayout) rootView;

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new LayoutTabTextItemFalseBinding((LinearLayout) rootView, llyRoot, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
