/*
 * Binds layout_web_error: a LinearLayout root with a TextView inside. inflate creates the tree and
 * hands it to bind, which requires tv_refresh beneath the root and throws, naming it, when it is
 * missing. webError is the root itself, the same object getRoot returns.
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

public final class LayoutWebErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final LinearLayout webError;

  private LayoutWebErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRefresh,
      @NonNull LinearLayout webError) {
    this.rootView = rootView;
    this.tvRefresh = tvRefresh;
    this.webError = webError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWebErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWebErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses the parent only for layout params; the root is attached below by addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_web_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWebErrorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_refresh;
      TextView tvRefresh = rootView.findViewById(id);
      if (tvRefresh == null) {
        break missingId;
      }

      // The cast comes after tv_refresh is found, so a missing tv_refresh is reported first.
      // Otherwise a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout webError = (LinearLayout) rootView;

      return new LayoutWebErrorBinding((LinearLayout) rootView, tvRefresh, webError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
