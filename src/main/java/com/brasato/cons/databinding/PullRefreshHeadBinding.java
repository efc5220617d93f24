/*
 * Gives typed access to pull_refresh_head: a RelativeLayout root holding three ImageViews and a
 * TextView. inflate creates the tree and calls bind. bind casts the root, then finds pull_icon,
 * refreshing_icon, state_iv and state_tv in turn, throwing with the resource name of the first one
 * absent. headView is the root itself, the same view getRoot returns.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;

public final class PullRefreshHeadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headView;

  @NonNull
  public final ImageView pullIcon;

  @NonNull
  public final ImageView refreshingIcon;

  @NonNull
  public final ImageView stateIv;

  @NonNull
  public final TextView stateTv;

  private PullRefreshHeadBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headView, @NonNull ImageView pullIcon,
      @NonNull ImageView refreshingIcon, @NonNull ImageView stateIv, @NonNull TextView stateTv) {
    this.rootView = rootView;
    this.headView = headView;
    this.pullIcon = pullIcon;
    this.refreshingIcon = refreshingIcon;
    this.stateIv = stateIv;
    this.stateTv = stateTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PullRefreshHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached, and its layout_ attributes from the XML have no
    // parent to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PullRefreshHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching is done below by addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.pull_refresh_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PullRefreshHeadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException even if child views are also missing.
      RelativeLayout headView = (RelativeLayout) rootView;

      id = R.id.pull_icon;
      ImageView pullIcon = rootView.findViewById(id);
      if (pullIcon == null) {
        break missingId;
      }

      id = R.id.refreshing_icon;
      ImageView refreshingIcon = rootView.findViewById(id);
      if (refreshingIcon == null) {
        break missingId;
      }

      id = R.id.state_iv;
      ImageView stateIv = rootView.findViewById(id);
      if (stateIv == null) {
        break missingId;
      }

      id = R.id.state_tv;
      TextView stateTv = rootView.findViewById(id);
      if (stateTv == null) {
        break missingId;
      }

      return new PullRefreshHeadBinding((RelativeLayout) rootView, headView, pullIcon,
          refreshingIcon, stateIv, stateTv);
    }
    // For example, if only state_tv is missing, the first three checks pass, id ends holding
    // state_tv's id, and the message ends in id/state_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
