/*
 * Binds layout_pop_address: three WheelView widgets named for province, city and district, a
 * cancel text, an ok text and a LinearLayout root. inflate builds the views from the resource and
 * passes the root to bind. bind resolves the five children by id and returns a holder only when
 * all are found. llyAddress is not looked up but is the root itself, so it and getRoot() refer to
 * the same object.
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
import com.brasato.cons.view.widget.WheelView;

public final class LayoutPopAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llyAddress;

  @NonNull
  public final WheelView mViewCity;

  @NonNull
  public final WheelView mViewDistrict;

  @NonNull
  public final WheelView mViewProvince;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  private LayoutPopAddressBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llyAddress, @NonNull WheelView mViewCity,
      @NonNull WheelView mViewDistrict, @NonNull WheelView mViewProvince,
      @NonNull TextView tvCancel, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.llyAddress = llyAddress;
    this.mViewCity = mViewCity;
    this.mViewDistrict = mViewDistrict;
    this.mViewProvince = mViewProvince;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. The returned root is then the
    // inflated layout itself, and the add below is explicit.
    View root = inflater.inflate(R.layout.layout_pop_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopAddressBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in `id`.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      LinearLayout llyAddress = (LinearLayout) rootView;

      // The wheels are checked city, then district, then province. When more than one is missing,
      // the first in this order is the one named.
      id = R.id.mViewCity;
      WheelView mViewCity = rootView.findViewById(id);
      if (mViewCity == null) {
        break missingId;
      }

      id = R.id.mViewDistrict;
      WheelView mViewDistrict = rootView.findViewById(id);
      if (mViewDistrict == null) {
        break missingId;
      }

      id = R.id.mViewProvince;
      WheelView mViewProvince = rootView.findViewById(id);
      if (mViewProvince == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = rootView.findViewById(id);
      if (tvOk == null) {
        break missingId;
      }

      // Every argument has passed its null check here, which matches the @NonNull annotations on
      // the constructor.
      return new LayoutPopAddressBinding((LinearLayout) rootView, llyAddress, mViewCity,
          mViewDistrict, mViewProvince, tvCancel, tvOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
