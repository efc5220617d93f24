/*
 * Gives typed access to layout_tab_text_whilt_item_true: a LinearLayout root with one TextView.
 * Both inflate overloads create the tree and pass it to bind. bind requires tv_name beneath the
 * root and throws, naming it, when it is absent. getRoot and llyRoot return one and the same view.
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

public final class LayoutTabTextWhiltItemTrueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llyRoot;

  @NonNull
  public final TextView tvName;

  private LayoutTabTextWhiltItemTrueBinding(@NonNull LinearLayout rootView,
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
  public static LayoutTabTextWhiltItemTrueBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means nothing is attached and the root's layout_ attributes in the XML
    // are left without a parent to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabTextWhiltItemTrueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand after inflating, so a true flag with a null parent fails
    // at addView with NullPointerException.
    View root = inflater.inflate(R.layout.layout_tab_text_whilt_item_true, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabTextWhiltItemTrueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Throws ClassCastException if the root is not a LinearLayout, before tv_name is looked up.
      LinearLayout llyRoot = (LinearLayout) rootView;

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new LayoutTabTextWhiltItemTrueBinding((LinearLayout) rootView, llyRoot, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
