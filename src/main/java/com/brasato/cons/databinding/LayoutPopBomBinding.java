/*
 * Binds layout_pop_bom, a LinearLayout root holding one WheelView plus cancel and ok texts.
 * inflate creates the tree and passes its root to bind, which resolves the three children by id.
 * The root is stored twice, as rootView and as llyAddress. bind also works on a view inflated
 * elsewhere, as long as that view contains tv_cancel, tv_ok and wheelView.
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

public final class LayoutPopBomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llyAddress;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final WheelView wheelView;

  private LayoutPopBomBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llyAddress,
      @NonNull TextView tvCancel, @NonNull TextView tvOk, @NonNull WheelView wheelView) {
    this.rootView = rootView;
    this.llyAddress = llyAddress;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.wheelView = wheelView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopBomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopBomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true, addView then appends
    // the root as the parent's last child.
    View root = inflater.inflate(R.layout.layout_pop_bom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopBomBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in `id`.
    int id;
    missingId: {
      // No null check is needed because this is the root passed in; only the cast can fail.
      LinearLayout llyAddress = (LinearLayout) rootView;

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

      id = R.id.wheelView;
      WheelView wheelView = rootView.findViewById(id);
      if (wheelView == null) {
        break missingId;
      }

      return new LayoutPopBomBinding((LinearLayout) rootView, llyAddress, tvCancel, tvOk, wheelView);
    }
    // Example: if wheelView is absent, both text lookups pass and id holds R.id.wheelView at the
    // break, so the message ends in id/wheelView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
