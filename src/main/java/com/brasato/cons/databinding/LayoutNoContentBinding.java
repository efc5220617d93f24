/*
 * Wraps the layout_no_content layout in a holder with typed fields. inflate builds the view tree
 * from the resource and passes its root to bind. bind finds the image, the button text and the
 * content text by id and stores them with the root, so callers get no partial holder. The root
 * itself also serves as llyNoContent, so that field and getRoot() return one LinearLayout.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;

public final class LayoutNoContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivContent;

  @NonNull
  public final LinearLayout llyNoContent;

  @NonNull
  public final TextView tvBtn;

  @NonNull
  public final TextView tvContent;

  private LayoutNoContentBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivContent,
      @NonNull LinearLayout llyNoContent, @NonNull TextView tvBtn, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivContent = ivContent;
    this.llyNoContent = llyNoContent;
    this.tvBtn = tvBtn;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it, and attaching happens
    // in the next step. A true attachToParent with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.layout_no_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoContentBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in `id`.
    int id;
    missingId: {
      id = R.id.iv_content;
      ImageView ivContent = rootView.findViewById(id);
      if (ivContent == null) {
        break missingId;
      }

      // No lookup is needed here because the root is taken as llyNoContent. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout llyNoContent = (LinearLayout) rootView;

      id = R.id.tv_btn;
      TextView tvBtn = rootView.findViewById(id);
      if (tvBtn == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      return new LayoutNoContentBinding((LinearLayout) rootView, ivContent, llyNoContent, tvBtn,
          tvContent);
    }
    // Example: if tv_btn is absent, id still holds R.id.tv_btn at the break, so the message ends
    // with that view's full resource name, ending in id/tv_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
