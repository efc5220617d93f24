/*
 * Holds typed references to the views of the activity_error layout, whose root is a
 * RelativeLayout. The inflate methods build the view tree and pass its root to bind. bind looks up
 * each required child by id and calls the private constructor only when all of them are present.
 * The root is exposed both through getRoot and as activityIdea.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;

public final class ActivityErrorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityIdea;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final LinearLayout llyBom;

  @NonNull
  public final TextView tvContent;

  private ActivityErrorBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityIdea, @NonNull Button btnCopy, @NonNull Button btnOk,
      @NonNull LinearLayout llyBom, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.activityIdea = activityIdea;
    this.btnCopy = btnCopy;
    this.btnOk = btnOk;
    this.llyBom = llyBom;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false, so it only supplies layout params; attaching is done
    // by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id naming
    // the first child not found; lookups run in the order btn_copy, btn_ok, lly_bom, tv_content.
    missingId: {
      RelativeLayout activityIdea = (RelativeLayout) rootView;

      id = R.id.btn_copy;
      Button btnCopy = rootView.findViewById(id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.lly_bom;
      LinearLayout llyBom = rootView.findViewById(id);
      if (llyBom == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      return new ActivityErrorBinding((RelativeLayout) rootView, activityIdea, btnCopy, btnOk,
          llyBom, tvContent);
    }
    // The id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
