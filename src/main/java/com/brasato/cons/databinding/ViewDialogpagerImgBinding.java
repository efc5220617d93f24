/*
 * Wraps the image pager dialog layout in typed fields: a LazyViewPager, a ProgressBar, a
 * LinearLayout, and text views for content, current index, image count and a loading message.
 * inflate builds the layout from its resource and always passes the root to bind, which may also
 * be called directly on a root inflated elsewhere. bind checks all seven children in a fixed order
 * and throws on the first one not found, so a returned instance never holds a null field.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;
import com.brasato.cons.view.ImagPager.LazyViewPager;

public final class ViewDialogpagerImgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvImgCount;

  @NonNull
  public final TextView tvImgCurrentIndex;

  @NonNull
  public final TextView tvLoadingmsg;

  @NonNull
  public final LinearLayout vdiLlProgress;

  @NonNull
  public final LazyViewPager viewPager;

  /**
   * Private: instances come only from bind, after every view has been found.
   */
  private ViewDialogpagerImgBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull TextView tvContent, @NonNull TextView tvImgCount,
      @NonNull TextView tvImgCurrentIndex, @NonNull TextView tvLoadingmsg,
      @NonNull LinearLayout vdiLlProgress, @NonNull LazyViewPager viewPager) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.tvContent = tvContent;
    this.tvImgCount = tvImgCount;
    this.tvImgCurrentIndex = tvImgCurrentIndex;
    this.tvLoadingmsg = tvLoadingmsg;
    this.vdiLlProgress = vdiLlProgress;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDialogpagerImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDialogpagerImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps the returned view as the inflated
    // root rather than parent. With attachToParent true, a null parent throws here.
    View root = inflater.inflate(R.layout.view_dialogpager_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDialogpagerImgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in declaration order and stop at the first null. For example, if tv_img_count is
    // absent, id still holds R.id.tv_img_count when the block exits, so the message names that
    // view and the later ids are never searched.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_img_count;
      TextView tvImgCount = rootView.findViewById(id);
      if (tvImgCount == null) {
        break missingId;
      }

      id = R.id.tv_img_current_index;
      TextView tvImgCurrentIndex = rootView.findViewById(id);
      if (tvImgCurrentIndex == null) {
        break missingId;
      }

      id = R.id.tv_loadingmsg;
      TextView tvLoadingmsg = rootView.findViewById(id);
      if (tvLoadingmsg == null) {
        break missingId;
      }

      id = R.id.vdi_ll_progress;
      LinearLayout vdiLlProgress = rootView.findViewById(id);
      if (vdiLlProgress == null) {
        break missingId;
      }

      id = R.id.view_pager;
      LazyViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException.
      return new ViewDialogpagerImgBinding((RelativeLayout) rootView, progressBar, tvContent,
          tvImgCount, tvImgCurrentIndex, tvLoadingmsg, vdiLlProgress, viewPager);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
