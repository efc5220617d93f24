/*
 * Wraps the design_layout_tab_text layout, whose root is a lone TextView with nothing inside to
 * find, so bind just rejects null and casts the root.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;

public final class DesignLayoutTabTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private DesignLayoutTabTextBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DesignLayoutTabTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DesignLayoutTabTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.design_layout_tab_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DesignLayoutTabTextBinding bind(@NonNull View rootView) {
    // A cast of null would not fail, so this check is what keeps getRoot from ever returning null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any view that is not a TextView makes this cast throw ClassCastException.
    return new DesignLayoutTabTextBinding((TextView) rootView);
  }
}
