/*
 * Wraps the dialog_input_pwd layout: a RelativeLayout root containing an ImageView and a
 * PayPwdEditText. inflate creates the view tree and hands it to bind. bind resolves both children
 * by id and fails with a NullPointerException naming the first absent one, so an instance always
 * holds non-null views.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;
import com.brasato.cons.view.pwdEdit.PayPwdEditText;

public final class DialogInputPwdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivChoose;

  @NonNull
  public final PayPwdEditText ppetPwd;

  private DialogInputPwdBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivChoose,
      @NonNull PayPwdEditText ppetPwd) {
    this.rootView = rootView;
    this.ivChoose = ivChoose;
    this.ppetPwd = ppetPwd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; the addView that follows
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_input_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputPwdBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.iv_choose;
      ImageView ivChoose = rootView.findViewById(id);
      if (ivChoose == null) {
        break missingId;
      }

      id = R.id.ppet_pwd;
      PayPwdEditText ppetPwd = rootView.findViewById(id);
      if (ppetPwd == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after both lookups succeed, so a wrong root type
      // surfaces as a ClassCastException, not as a missing-view error.
      return new DialogInputPwdBinding((RelativeLayout) rootView, ivChoose, ppetPwd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
