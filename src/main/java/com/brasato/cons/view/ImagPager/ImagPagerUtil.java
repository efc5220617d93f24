/*
 * Builds a full-screen dialog around a ViewPager on each call to show, with one ImageView per
 * image URL. The pager creates pages ahead of time, but an image is first requested from Glide
 * only when its page becomes the primary one; the requested set then makes later copies of that
 * page load at once. The loaded set, filled when Glide succeeds or fails, decides whether the
 * progress indicator shows for the current page, both on page change and when a load finishes. The
 * caption can be set before or after show.
 */
package com.brasato.cons.view.ImagPager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brasato.cons.R;
import com.brasato.cons.databinding.ViewDialogpagerImgBinding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A full-screen picture viewer over a list of image URLs. It opens on the given index; the
 * pictures are swiped through in a pager, with "current/count" above them and an optional
 * caption (the content text) below. A picture is loaded only when its page is shown, with a
 * loading indicator until it arrives. Tapping a picture closes the viewer.
 */
public class ImagPagerUtil {

    private final Activity activity;
    private final List<String> images;
    private final int startIndex;
    /**
     * Never null: the setter turns null into an empty string.
     */
    private String contentText = "";

    private ViewDialogpagerImgBinding binding;
    /**
     * Positions whose load has finished, with the picture or the error image; the indicator is
     * hidden for them.
     */
    private final Set<Integer> loaded = new HashSet<>();
    /**
     * Positions already handed to Glide; keeps setPrimaryItem from starting the same load again.
     */
    private final Set<Integer> requested = new HashSet<>();

    /**
     * @param activity the activity the viewer opens over
     * @param imgUrls  the image URLs (null counts as none)
     * @param position the index to open on
     */
    public ImagPagerUtil(Activity activity, List<String> imgUrls, int position) {
        this.activity = activity;
        this.images = imgUrls == null ? new ArrayList<>() : new ArrayList<>(imgUrls);
        // Clamped into range: with 3 images, 7 opens on 2 and -1 on 0; no images gives 0.
        this.startIndex = images.isEmpty() ? 0 : Math.max(0, Math.min(position, images.size() - 1));
    }

    /** The caption shown under the pictures; empty hides it. */
    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText == null ? "" : contentText;
        // Before show there is no binding yet, and show applies the text itself.
        if (binding != null) {
            showContent();
        }
    }

    public void show() {
        // A dialog can't be shown over a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        binding = ViewDialogpagerImgBinding.inflate(LayoutInflater.from(activity));
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(binding.getRoot());
        dialog.setCancelable(true);

        showContent();
        binding.tvLoadingmsg.setText("图片加载中…");
        // Together with tvImgCurrentIndex holding position + 1, this reads e.g. "2" and "/5" for
        // the second of five.
        binding.tvImgCount.setText("/" + images.size());
        // Set directly, because the counter and indicator are otherwise updated only by
        // onPageSelected.
        showIndex(startIndex);

        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setBackgroundColor(Color.BLACK);
                imageView.setTag(position);
                imageView.setOnClickListener(v -> dialog.dismiss());
                container.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // A page kept by the pager but shown before is loaded again right away.
                if (requested.contains(position)) {
                    load(imageView, position);
                }
                return imageView;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                ImageView imageView = (ImageView) object;
                // The pager calls this repeatedly for the current page. Loading only while the
                // page has no picture and was never requested means a page's first showing starts
                // its load, while pages made ahead stay empty.
                if (imageView.getDrawable() == null && !requested.contains(position)) {
                    load(imageView, position);
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Jumps without animation, so the pages between 0 and the start index are not passed
        // through.
        binding.viewPager.setCurrentItem(startIndex, false);
        dialog.show();
    }

    private void showContent() {
        binding.tvContent.setText(contentText);
        binding.tvContent.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);
    }

    private void showIndex(int position) {
        binding.tvImgCurrentIndex.setText(String.valueOf(images.isEmpty() ? 0 : position + 1));
        // No indicator for an empty list or for a page that has finished loading.
        showProgress(!images.isEmpty() && !loaded.contains(position));
    }

    private void showProgress(boolean show) {
        binding.vdiLlProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void load(ImageView imageView, int position) {
        // Recorded before the request starts, so further setPrimaryItem calls during the load
        // don't start another one.
        requested.add(position);
        Glide.with(activity)
                .load(images.get(position))
                .error(R.mipmap.ic_default)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        // A failure also counts as done, so the indicator gives way to the error
                        // image.
                        done(position);
                        // Returning false lets Glide put the error image into the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        done(position);
                        // Returning false lets Glide set the picture into the view itself.
                        return false;
                    }
                })
                .into(imageView);
    }

    private void done(int position) {
        loaded.add(position);
        // Only the current page's indicator is hidden; a neighbour that finishes loading doesn't
        // affect it.
        if (binding != null && binding.viewPager.getCurrentItem() == position) {
            showProgress(false);
        }
    }
}
