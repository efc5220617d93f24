/*
 * Gives typed access to the views of layout_pay_way: three RelativeLayout rows (rlyPayWx,
 * rlyPayYue, rlyPayZfb), an ImageView tag for each row, and llyYue. inflate creates the tree from
 * the resource and hands its root to bind. bind resolves all seven children by id in a fixed order
 * and builds the holder only after every lookup succeeds, so each field of a returned binding is
 * set. getRoot returns the same LinearLayout root that bind received.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;

public final class LayoutPayWayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPayWxTag;

  @NonNull
  public final ImageView ivPayYueTag;

  @NonNull
  public final ImageView ivPayZfbTag;

  @NonNull
  public final LinearLayout llyYue;

  @NonNull
  public final RelativeLayout rlyPayWx;

  @NonNull
  public final RelativeLayout rlyPayYue;

  @NonNull
  public final RelativeLayout rlyPayZfb;

  private LayoutPayWayBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPayWxTag,
      @NonNull ImageView ivPayYueTag, @NonNull ImageView ivPayZfbTag,
      @NonNull LinearLayout llyYue, @NonNull RelativeLayout rlyPayWx,
      @NonNull RelativeLayout rlyPayYue, @NonNull RelativeLayout rlyPayZfb) {
    this.rootView = rootView;
    this.ivPayWxTag = ivPayWxTag;
    this.ivPayYueTag = ivPayYueTag;
    this.ivPayZfbTag = ivPayZfbTag;
    this.llyYue = llyYue;
    this.rlyPayWx = rlyPayWx;
    this.rlyPayYue = rlyPayYue;
    this.rlyPayZfb = rlyPayZfb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPayWayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPayWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_pay_way, parent, false);
    if (attachToParent) {
      // This step runs only when attachToParent is true, and parent must then be non-null or the
      // call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPayWayBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in `id`.
    int id;
    missingId: {
      // The lookups stop at the first null, so when several views are missing only the earliest in
      // this order is named. For example, with both iv_pay_yue_tag and rly_pay_zfb absent, the
      // error reports iv_pay_yue_tag.
      id = R.id.iv_pay_wx_tag;
      ImageView ivPayWxTag = rootView.findViewById(id);
      if (ivPayWxTag == null) {
        break missingId;
      }

      id = R.id.iv_pay_yue_tag;
      ImageView ivPayYueTag = rootView.findViewById(id);
      if (ivPayYueTag == null) {
        break missingId;
      }

      id = R.id.iv_pay_zfb_tag;
      ImageView ivPayZfbTag = rootView.findViewById(id);
      if (ivPayZfbTag == null) {
        break missingId;
      }

      id = R.id.lly_yue;
      // findViewById returns whatever view carries lly_yue. Assigning it to a LinearLayout throws
      // ClassCastException if that view is of another class.
      LinearLayout llyYue = rootView.findViewById(id);
      if (llyYue == null) {
        break missingId;
      }

      id = R.id.rly_pay_wx;
      RelativeLayout rlyPayWx = rootView.findViewById(id);
      if (rlyPayWx == null) {
        break missingId;
      }

      id = R.id.rly_pay_yue;
      RelativeLayout rlyPayYue = rootView.findViewById(id);
      if (rlyPayYue == null) {
        break missingId;
      }

      id = R.id.rly_pay_zfb;
      RelativeLayout rlyPayZfb = rootView.findViewById(id);
      if (rlyPayZfb == null) {
        break missingId;
      }

      return new LayoutPayWayBinding((LinearLayout) rootView, ivPayWxTag, ivPayYueTag, ivPayZfbTag,
          llyYue, rlyPayWx, rlyPayYue, rlyPayZfb);
    }
    // getResourceName turns the id left at the break into its full name, so the message names the
    // view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
