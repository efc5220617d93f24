/*
 * Wraps the share layout, a LinearLayout with five TextViews (tvCancel, tvQq, tvWxWchat,
 * tvWxWchatCircle, tvWxWeibo), in typed fields. inflate creates the view from R.layout.view_share
 * and hands its root to bind. bind finds each child by id in order and throws a
 * NullPointerException naming the first one missing, so a returned binding has no null fields.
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

public final class ViewShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvQq;

  @NonNull
  public final TextView tvWxWchat;

  @NonNull
  public final TextView tvWxWchatCircle;

  @NonNull
  public final TextView tvWxWeibo;

  /**
   * Only bind calls this, once every TextView has been found.
   */
  private ViewShareBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvQq, @NonNull TextView tvWxWchat, @NonNull TextView tvWxWchatCircle,
      @NonNull TextView tvWxWeibo) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvQq = tvQq;
    this.tvWxWchat = tvWxWchat;
    this.tvWxWchatCircle = tvWxWchatCircle;
    this.tvWxWeibo = tvWxWeibo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the addView below rather than by inflate, so a true value with
    // a null parent throws.
    View root = inflater.inflate(R.layout.view_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The label lets any failed lookup jump straight to the shared error path, with id still set
    // to the view that was not found.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_qq;
      TextView tvQq = rootView.findViewById(id);
      if (tvQq == null) {
        break missingId;
      }

      id = R.id.tv_wx_wchat;
      TextView tvWxWchat = rootView.findViewById(id);
      if (tvWxWchat == null) {
        break missingId;
      }

      id = R.id.tv_wx_wchat_circle;
      TextView tvWxWchatCircle = rootView.findViewById(id);
      if (tvWxWchatCircle == null) {
        break missingId;
      }

      id = R.id.tv_wx_weibo;
      TextView tvWxWeibo = rootView.findViewById(id);
      if (tvWxWeibo == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout, matching the rootView field.
      return new ViewShareBinding((LinearLayout) rootView, tvCancel, tvQq, tvWxWchat,
          tvWxWchatCircle, tvWxWeibo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
