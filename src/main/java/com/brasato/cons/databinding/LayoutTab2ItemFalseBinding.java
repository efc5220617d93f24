/*
 * Binds layout_tab2_item_false, a LinearLayout root with day, name and time texts. inflate creates
 * the view and passes it to bind, which resolves the three texts by id and builds the holder only
 * if all are present. The root is also exposed as llyRoot, so llyRoot and getRoot() are one
 * object.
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

public final class LayoutTab2ItemFalseBinding implements ViewBinding {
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

  private LayoutTab2ItemFalseBinding(@NonNull LinearLayout rootView,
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
  public static LayoutTab2ItemFalseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTab2ItemFalseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. With attachToParent true, the root is added by
    // addView, and a null parent then throws.
    View root = inflater.inflate(R.layout.layout_tab2_item_false, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTab2ItemFalseBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in `id`.
    int id;
    missingId: {
      // This is the root itself, not a child lookup, so no null check follows; a root that is not
      // a LinearLayout throws ClassCastException here.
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

      // All three texts are non-null when this point is reached, matching the constructor's
      // @NonNull parameters.
      return new LayoutTab2ItemFalseBinding((LinearLayout) rootView, llyRoot, tvDay, tvName,
          tvTime);
    }
    // When both tv_day and tv_time are missing, the break happens at tv_day, so only that name
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
