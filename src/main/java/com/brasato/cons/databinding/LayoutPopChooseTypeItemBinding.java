/*
 * Binds layout_pop_choose_type_item, a LinearLayout root holding one text, tvName. inflate creates
 * the view and passes it to bind, which checks for tv_name before building the holder.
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

public final class LayoutPopChooseTypeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  private LayoutPopChooseTypeItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopChooseTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopChooseTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching gives the root layout params fitted to that parent.
    // Whether it is actually added depends on attachToParent.
    View root = inflater.inflate(R.layout.layout_pop_choose_type_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopChooseTypeItemBinding bind(@NonNull View rootView) {
    // This holds the id being looked up, so after the break the error can name the missing view.
    int id;
    missingId: {
      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast only after tv_name is found, so a missing tv_name is reported before a
      // wrong root type would be.
      return new LayoutPopChooseTypeItemBinding((LinearLayout) rootView, tvName);
    }
    // With tv_name absent, id still equals R.id.tv_name, and the thrown message carries that id's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
