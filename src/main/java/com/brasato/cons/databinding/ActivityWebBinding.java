/*
 * Holds typed references to the views of the activity_web layout, including a ProgressWebView and
 * a FrameLayout named videoView. They sit under a RelativeLayout root that is also exposed as
 * activityAbout. inflate creates the tree and passes its root to bind, which resolves eight
 * children by id in a fixed order. If one is missing, bind throws NullPointerException with the
 * resource name of the first one it cannot find. Callers reach the views through the public final
 * fields; nothing here sets up their content.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;
import com.brasato.cons.view.webView.ProgressWebView;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityAbout;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final LinearLayout llyTop;

  @NonNull
  public final LinearLayout rlyTitle;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FrameLayout videoView;

  @NonNull
  public final ProgressWebView webView;

  private ActivityWebBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityAbout, @NonNull ImageButton ibBack,
      @NonNull LinearLayout llyTop, @NonNull LinearLayout rlyTitle, @NonNull TextView tvName,
      @NonNull TextView tvTime, @NonNull TextView tvTitle, @NonNull FrameLayout videoView,
      @NonNull ProgressWebView webView) {
    this.rootView = rootView;
    this.activityAbout = activityAbout;
    this.ibBack = ibBack;
    this.llyTop = llyTop;
    this.rlyTitle = rlyTitle;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.videoView = videoView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens through addView when asked, so a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The root itself is cast first, so a root that is not a RelativeLayout throws
      // ClassCastException before any child lookup.
      RelativeLayout activityAbout = (RelativeLayout) rootView;

      id = R.id.ib_back;
      ImageButton ibBack = rootView.findViewById(id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.lly_top;
      LinearLayout llyTop = rootView.findViewById(id);
      if (llyTop == null) {
        break missingId;
      }

      // The rly_title_ id, trailing underscore included, is read into a LinearLayout;
      // findViewById's result is cast to the declared type, so a view of another class under that
      // id throws ClassCastException.
      id = R.id.rly_title_;
      LinearLayout rlyTitle = rootView.findViewById(id);
      if (rlyTitle == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.video_view;
      FrameLayout videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.webView;
      // ProgressWebView comes from this app's view.webView package, so the layout must use that
      // class for this id or the cast fails.
      ProgressWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityWebBinding((RelativeLayout) rootView, activityAbout, ibBack, llyTop,
          rlyTitle, tvName, tvTime, tvTitle, videoView, webView);
    }
    // Reached only through a break, when id holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
