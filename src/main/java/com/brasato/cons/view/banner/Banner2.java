package com.brasato.cons.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brasato.cons.utils.glide.GlideUtils;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An endlessly looping image carousel. Configure it with the setters, then call start(), which
 * (re)builds the pages from the images. Each image is shown through the image loader (a plain URL
 * string is loaded directly when there is no loader). With auto play on it advances one page per
 * delay time, pausing while it is touched. Page listeners and click listeners get the index into
 * the image list, never the looping page number.
 *
 * Indicator styles: 0 none, 1 dots (4 and 5 too), 2 a "current/count" label (3 too). Indicator
 * gravity: 5 left, 6 centre, 7 right.
 */
public class Banner2 extends FrameLayout {

    private static final int LOOP_ROUNDS = 200;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (count() > 1 && autoPlay) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    /** What start() shows; setImages only fills pendingImages, so a running pager never sees its pages change under it. */
    private final List<Object> images = new ArrayList<>();
    private final List<Object> pendingImages = new ArrayList<>();
    private ImageLoader imageLoader;
    private Class<? extends ViewPager.PageTransformer> transformer;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int bannerStyle = 1;
    private int indicatorGravity = 6;
    private OnBannerListener onBannerListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int currentIndex = 0;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF labelBox = new RectF();

    public Banner2(Context context) {
        this(context, null);
    }

    public Banner2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null && count() > 0) {
                    onPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset,
                            positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (count() == 0) {
                    return;
                }
                currentIndex = toRealPosition(position);
                invalidate();
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(currentIndex);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** 0 no indicator, 1 dots, 2 a "current/count" label. */
    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        invalidate();
    }

    /** The items to show, each handed to the image loader (URL strings or the caller's beans). */
    public void setImages(List<?> imageUrls) {
        pendingImages.clear();
        if (imageUrls != null) {
            pendingImages.addAll(imageUrls);
        }
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** The page transformer class to animate page changes with; it is created by start(). */
    public void setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        this.transformer = transformer;
    }

    public void isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
    }

    /** Milliseconds each page stays before auto play moves on. */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /** 5 left, 6 centre, 7 right. */
    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        invalidate();
    }

    /** Told the index of the image that was tapped. */
    public void setOnBannerListener(OnBannerListener listener) {
        onBannerListener = listener;
    }

    /** Told page changes, with positions as indexes into the image list. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    /** Builds the pages from the current settings and images and starts auto play. */
    public void start() {
        stopAutoPlay();
        ViewPager.PageTransformer pageTransformer = null;
        if (transformer != null) {
            try {
                pageTransformer = transformer.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewPager.setPageTransformer(true, pageTransformer);
        viewPager.setAdapter(null);
        images.clear();
        images.addAll(pendingImages);
        viewPager.setAdapter(new BannerAdapter());
        currentIndex = 0;
        int n = count();
        // A long run of copies either side lets the pages loop in both directions.
        viewPager.setCurrentItem(n > 1 ? n * (LOOP_ROUNDS / 2) : 0, false);
        invalidate();
        startAutoPlay();
    }

    private int count() {
        return images.size();
    }

    private int toRealPosition(int position) {
        int n = count();
        return n == 0 ? 0 : ((position % n) + n) % n;
    }

    private void startAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay && count() > 1) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int n = count();
        if (n == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float margin = 10 * density;
        if (bannerStyle == 2 || bannerStyle == 3) {
            drawNumberIndicator(canvas, n, density, margin);
        } else if (bannerStyle != 0 && n > 1) {
            drawDotIndicator(canvas, n, density, margin);
        }
    }

    private void drawDotIndicator(Canvas canvas, int n, float density, float margin) {
        float radius = 3 * density;
        float gap = 6 * density;
        float total = n * radius * 2 + (n - 1) * gap;
        float startX;
        if (indicatorGravity == 5) {
            startX = margin;
        } else if (indicatorGravity == 7) {
            startX = getWidth() - margin - total;
        } else {
            startX = (getWidth() - total) / 2f;
        }
        float cy = getHeight() - margin - radius;
        for (int i = 0; i < n; i++) {
            indicatorPaint.setColor(i == currentIndex ? Color.WHITE : Color.parseColor("#88FFFFFF"));
            canvas.drawCircle(startX + radius + i * (radius * 2 + gap), cy, radius, indicatorPaint);
        }
    }

    private void drawNumberIndicator(Canvas canvas, int n, float density, float margin) {
        String label = (currentIndex + 1) + "/" + n;
        indicatorPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        float textWidth = indicatorPaint.measureText(label);
        float padH = 8 * density;
        float boxHeight = 20 * density;
        float boxWidth = Math.max(textWidth + padH * 2, boxHeight * 1.6f);
        float left;
        if (indicatorGravity == 5) {
            left = margin;
        } else if (indicatorGravity == 6) {
            left = (getWidth() - boxWidth) / 2f;
        } else {
            left = getWidth() - margin - boxWidth;
        }
        float top = getHeight() - margin - boxHeight;
        labelBox.set(left, top, left + boxWidth, top + boxHeight);
        indicatorPaint.setColor(Color.parseColor("#66000000"));
        canvas.drawRoundRect(labelBox, boxHeight / 2f, boxHeight / 2f, indicatorPaint);
        indicatorPaint.setColor(Color.WHITE);
        Paint.FontMetrics fm = indicatorPaint.getFontMetrics();
        canvas.drawText(label, labelBox.centerX() - textWidth / 2f,
                labelBox.centerY() - (fm.ascent + fm.descent) / 2f, indicatorPaint);
    }

    private final class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int n = count();
            return n > 1 ? n * LOOP_ROUNDS : n;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index = toRealPosition(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Object item = images.get(index);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), item, imageView);
            } else if (item instanceof String) {
                GlideUtils.getInstance().loadImage(imageView, (String) item, 1, getContext());
            }
            imageView.setOnClickListener(v -> {
                if (onBannerListener != null) {
                    onBannerListener.OnBannerClick(index);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
