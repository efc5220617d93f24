/*
 * Holds typed references to the views of the activity_photo_browser layout: two ImageViews, a
 * ViewPager and two TextViews under a FrameLayout root. inflate builds the tree from the layout
 * and hands the root to bind. bind finds every child by id and builds the object only when none is
 * missing; otherwise it throws NullPointerException naming the id.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.brasato.cons.R;

public final class ActivityPhotoBrowserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView centerIv;

  @NonNull
  public final ImageView crossIv;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TextView photoOrderTv;

  @NonNull
  public final TextView saveTv;

  private ActivityPhotoBrowserBinding(@NonNull FrameLayout rootView, @NonNull ImageView centerIv,
      @NonNull ImageView crossIv, @NonNull ViewPager pager, @NonNull TextView photoOrderTv,
      @NonNull TextView saveTv) {
    this.rootView = rootView;
    this.centerIv = centerIv;
    this.crossIv = crossIv;
    this.pager = pager;
    this.photoOrderTv = photoOrderTv;
    this.saveTv = saveTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false uses the parent only for layout params; addView then attaches
    // the root, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_photo_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoBrowserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the id that was being searched.
    missingId: {
      id = R.id.centerIv;
      ImageView centerIv = rootView.findViewById(id);
      if (centerIv == null) {
        break missingId;
      }

      id = R.id.crossIv;
      ImageView crossIv = rootView.findViewById(id);
      if (crossIv == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.photoOrderTv;
      TextView photoOrderTv = rootView.findViewById(id);
      if (photoOrderTv == null) {
        break missingId;
      }

      id = R.id.saveTv;
      TextView saveTv = rootView.findViewById(id);
      if (saveTv == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a root of another view class throws
      // ClassCastException here.
      return new ActivityPhotoBrowserBinding((FrameLayout) rootView, centerIv, crossIv, pager,
          photoOrderTv, saveTv);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
