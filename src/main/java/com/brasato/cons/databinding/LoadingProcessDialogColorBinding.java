/*
 * Gives typed access to the loading_process_dialog_color layout: a LinearLayout root with an
 * AVLoadingIndicatorView and a TextView. inflate builds the tree and calls bind. bind finds the
 * indicator and then the text view, throwing a NullPointerException that names the first one
 * absent. The root is cast only once both are found.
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
import com.wang.avi.AVLoadingIndicatorView;

public final class LoadingProcessDialogColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView loadingProcessDialogProgressBar;

  @NonNull
  public final TextView txtLoadingText;

  private LoadingProcessDialogColorBinding(@NonNull LinearLayout rootView,
      @NonNull AVLoadingIndicatorView loadingProcessDialogProgressBar,
      @NonNull TextView txtLoadingText) {
    this.rootView = rootView;
    this.loadingProcessDialogProgressBar = loadingProcessDialogProgressBar;
    this.txtLoadingText = txtLoadingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingProcessDialogColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingProcessDialogColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching happens below, so a null parent with
    // attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.loading_process_dialog_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingProcessDialogColorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.loading_process_dialog_progressBar;
      // findViewById is generic, so its result is typed by this variable. If the view with this id
      // is of another class, the assignment throws ClassCastException rather than breaking out.
      AVLoadingIndicatorView loadingProcessDialogProgressBar = rootView.findViewById(id);
      if (loadingProcessDialogProgressBar == null) {
        break missingId;
      }

      id = R.id.txtLoadingText;
      TextView txtLoadingText = rootView.findViewById(id);
      if (txtLoadingText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here. A root of another type therefore throws
      // ClassCastException only after both lookups have succeeded.
      return new LoadingProcessDialogColorBinding((LinearLayout) rootView,
          loadingProcessDialogProgressBar, txtLoadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
