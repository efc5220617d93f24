/*
 * Binds layout_pop_choose_type, whose root is a RelativeLayout rather than a LinearLayout. It
 * exposes an EmptyRecyclerView for content, the rly_erv_empty RelativeLayout, a name text, a
 * cancel text and a plain View line. inflate builds the tree and hands it to bind. bind looks up
 * all five children and throws on the first one missing. Unlike LayoutPopBomBinding, no field here
 * aliases the root.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;
import com.brasato.cons.view.Recycler.EmptyRecyclerView;

public final class LayoutPopChooseTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlyErvEmpty;

  @NonNull
  public final EmptyRecyclerView rvContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvName;

  /**
   * The field is typed as a plain View, so bind accepts a view of any class under view_line.
   */
  @NonNull
  public final View viewLine;

  private LayoutPopChooseTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlyErvEmpty, @NonNull EmptyRecyclerView rvContent,
      @NonNull TextView tvCancel, @NonNull TextView tvName, @NonNull View viewLine) {
    this.rootView = rootView;
    this.rlyErvEmpty = rlyErvEmpty;
    this.rvContent = rvContent;
    this.tvCancel = tvCancel;
    this.tvName = tvName;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The covariant return type lets callers get a RelativeLayout without a cast.
    return rootView;
  }

  @NonNull
  public static LayoutPopChooseTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopChooseTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_pop_choose_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopChooseTypeBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in `id`.
    int id;
    missingId: {
      id = R.id.rly_erv_empty;
      // Both rly_erv_empty and rv_content must be present. bind only stores the two views and sets
      // up no link between them.
      RelativeLayout rlyErvEmpty = rootView.findViewById(id);
      if (rlyErvEmpty == null) {
        break missingId;
      }

      id = R.id.rv_content;
      EmptyRecyclerView rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // The root cast matches the RelativeLayout type of getRoot. A root of another class throws
      // ClassCastException here, after all five lookups have passed.
      return new LayoutPopChooseTypeBinding((RelativeLayout) rootView, rlyErvEmpty, rvContent,
          tvCancel, tvName, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
