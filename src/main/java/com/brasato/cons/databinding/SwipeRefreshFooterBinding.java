/*
 * Wraps the footer layout, a RelativeLayout with a progress bar and a load-more text view, in
 * typed fields. inflate creates the layout and passes its root to bind, and bind can also take a
 * root inflated elsewhere. bind finds each child by id and throws if one is absent, so any
 * instance has all fields set.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;

public final class SwipeRefreshFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar pullToRefreshLoadProgress;

  @NonNull
  public final TextView pullToRefreshLoadmoreText;

  private SwipeRefreshFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar pullToRefreshLoadProgress,
      @NonNull TextView pullToRefreshLoadmoreText) {
    this.rootView = rootView;
    this.pullToRefreshLoadProgress = pullToRefreshLoadProgress;
    this.pullToRefreshLoadmoreText = pullToRefreshLoadmoreText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeRefreshFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwipeRefreshFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by inflate itself: parent only supplies layout params. Because
    // addView is called below, attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.swipe_refresh_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwipeRefreshFooterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so breaking out leaves it naming the first missing view for
    // the exception message below.
    missingId: {
      id = R.id.pull_to_refresh_load_progress;
      ProgressBar pullToRefreshLoadProgress = rootView.findViewById(id);
      if (pullToRefreshLoadProgress == null) {
        break missingId;
      }

      id = R.id.pull_to_refresh_loadmore_text;
      TextView pullToRefreshLoadmoreText = rootView.findViewById(id);
      if (pullToRefreshLoadmoreText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout.
      return new SwipeRefreshFooterBinding((RelativeLayout) rootView, pullToRefreshLoadProgress,
          pullToRefreshLoadmoreText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
