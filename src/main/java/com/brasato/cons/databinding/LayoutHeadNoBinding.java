/*
 * Wraps the layout_head_no layout, a LinearLayout header with the same seven fields as the other
 * header bindings: the root, two ImageButtons, two TextViews, a status-bar View, and rlyTitle.
 * rlyTitle is filled with the root rather than found by id. Both inflate overloads feed bind,
 * which searches the five child ids in order and throws a NullPointerException carrying the first
 * unresolved one.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;

public final class LayoutHeadNoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final ImageButton ibRight;

  /**
   * Refers to the root itself, not to a separate child, so it is the same object getRoot()
   * returns.
   */
  @NonNull
  public final LinearLayout rlyTitle;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewStatusBar;

  private LayoutHeadNoBinding(@NonNull LinearLayout rootView, @NonNull ImageButton ibBack,
      @NonNull ImageButton ibRight, @NonNull LinearLayout rlyTitle, @NonNull TextView tvRight,
      @NonNull TextView tvTitle, @NonNull View viewStatusBar) {
    this.rootView = rootView;
    this.ibBack = ibBack;
    this.ibRight = ibRight;
    this.rlyTitle = rlyTitle;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
    this.viewStatusBar = viewStatusBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeadNoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeadNoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_head_no, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeadNoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.ib_back;
      ImageButton ibBack = rootView.findViewById(id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.ib_right;
      ImageButton ibRight = rootView.findViewById(id);
      if (ibRight == null) {
        break missingId;
      }

      // Reusing the root needs no id check. id keeps its previous value, which is fine because the
      // next step overwrites it before any lookup can fail. A root of another type throws
      // ClassCastException at this cast.
      LinearLayout rlyTitle = (LinearLayout) rootView;

      id = R.id.tv_right;
      TextView tvRight = rootView.findViewById(id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_statusBar;
      // Declared as View, so any widget with this id is accepted.
      View viewStatusBar = rootView.findViewById(id);
      if (viewStatusBar == null) {
        break missingId;
      }

      return new LayoutHeadNoBinding((LinearLayout) rootView, ibBack, ibRight, rlyTitle, tvRight,
          tvTitle, viewStatusBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
