/*
 * Wraps Glide so callers can load a URL string, an app resource ID or a local file path into an
 * ImageView with one of three shapes: 1 plain, 2 circle, 3 rounded corners. Each load method
 * follows the same path: take the application context, build a request for the source, pick error
 * drawable and transform by shape, then start the load with cross-fade and full disk caching. The
 * methods differ only in source type, scaling (fit-center, center-crop or none) and whether the
 * caller supplies the error drawable. A shared instance comes from getInstance, and pauseRequest,
 * resumeRequest, clear and clearMemory act on the same Glide caches and request managers.
 */
package com.brasato.cons.utils.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.brasato.cons.R;
import com.brasato.cons.application.ConsApplication;

import java.io.File;

public class GlideUtils {

    /**
     * Lazily created shared instance; the class holds no other fields, so every call behaves the
     * same whichever instance handles it.
     */
    private static GlideUtils glideUtils = null;

    /**
     * The null check and creation are not synchronized; with no per-instance state, a second
     * instance created by concurrent first calls would act identically.
     */
    public static GlideUtils getInstance() {
        if (glideUtils == null) {
            glideUtils = new GlideUtils();
        }
        return glideUtils;
    }

    /**
     * 图片按比例居中显示，带占位图
     *
     * @param view
     * @param drawableId 图片地址
     * @param shape      图片形状  1:普通，2：圆形，3：圆角
     * @param context
     */
    public void loadNoImage(ImageView view, String drawableId, int shape, Context context) {
        // Using the application context ties the request to the app lifecycle rather than an
        // Activity's, so the load is not paused or cancelled when the calling screen stops; a null
        // context throws here before anything loads.
        Context mContext = context.getApplicationContext();
        // Setting FIT_CENTER before into() matters for shape 1: with no transform of its own,
        // Glide picks its automatic fit-center from the view's scale type, so a 400x200 image in a
        // 100x100 view is shown at 100x50, centered with empty bands.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);  // 默认图片按比例居中显示
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(drawableId);

        // There is no default branch: any shape other than 1, 2 or 3 starts no load, the builder
        // from above is discarded, and the view keeps its current image.
        switch (shape) {
            case 1:
                // Shape 1 sets only an error drawable, shown if loading the string fails; into()
                // cancels any earlier request on this view before starting this one.
                requestBuilder.error(R.mipmap.ic_default)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(view);

                break;
            case 2:
                // 加载一张占位图
                RequestOptions options1 = new RequestOptions();
                // Circle crop replaces the view-based fit-center, so the result is cropped to a
                // circle; ic_head is used as the failure image for this shape.
                options1.error(R.mipmap.ic_head)
                        // 圆形显示
                        .transform(new CircleCrop());
                // apply() merges the options into the builder, and the calls after it add
                // cross-fade, static decoding of animated sources (dontAnimate) and caching of
                // both the source data and the transformed result.
                requestBuilder.apply(options1)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(view);// 将图片形状转换为圆形

                break;
            case 3:
                // 加载一张占位图
                RequestOptions options2 = new RequestOptions();
                // Rounded corners come from GlideRoundTransform with the argument 15; every
                // shape-3 branch in this class repeats that 15, so changing the radius means
                // editing each copy.
                options2.error(R.mipmap.ic_default)
                        .transform(new GlideRoundTransform(mContext, 15));  // 设置圆角
                requestBuilder.apply(options2)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(view);  // 将图片形状转换为圆角
                break;
        }

    }


    /**
     * 图片按比例居中显示，带占位图
     *
     * @param view
     * @param drawableId  图片地址
     * @param defResource 默认图片ID
     * @param shape       图片形状  1:普通，2：圆形，3：圆角
     * @param context
     */
    public void loadNoImage(ImageView view, String drawableId, int defResource, int shape, Context context) {
        // Same flow as the four-argument loadNoImage, except the caller's defResource is the error
        // drawable for all three shapes instead of the fixed ic_default or ic_head.
        Context mContext = context.getApplicationContext();
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);  // 默认图片按比例居中显示
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(drawableId);

        switch (shape) {
            case 1:
                // 加载一张占位图
                RequestOptions options = new RequestOptions();
                // Shape 1 here goes through a RequestOptions object only to carry the error
                // drawable; no transform is set, so the FIT_CENTER scale type above still decides
                // the scaling.
                options.error(defResource);
                requestBuilder.apply(options)
                        .dontAnimate()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(view);

                break;
            case 2:
                // 加载一张占位图
                RequestOptions options1 = new RequestOptions();
                options1.error(defResource)
                        // 圆形显示
                        .transform(new CircleCrop());
                requestBuilder.apply(options1)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(view);// 将图片形状转换为圆形

                break;
            case 3:
                // 加载一张占位图
                RequestOptions options2 = new RequestOptions();
                options2.error(defResource)
                        .transform(new GlideRoundTransform(mContext, 15));  // 设置圆角
                requestBuilder.apply(options2)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(view);  // 将图片形状转换为圆角
                break;
        }

    }


    /**
     * 图片居中显示，带占位图
     *
     * @param iv          加载图片控件
     * @param drawableId  图片地址
     * @param defResource 默认图片ID
     * @param shape       图片形状  1:普通，2：圆形，3：圆角
     * @param context     上下文
     */
    public void loadImage(ImageView iv, String drawableId, int defResource, int shape, Context context) {
        // Unlike loadNoImage, the view's scale type is left as the caller set it, so only shape 1
        // forces a scaling mode, via centerCrop below.
        Context mContext = context.getApplicationContext();
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(drawableId);

        switch (shape) {
            case 1:
                // 加载一张占位图
                RequestOptions options = new RequestOptions();
                options.error(defResource);
                // centerCrop is called after apply(), so it is the transform used; a 400x200 image
                // into a 100x100 view is scaled to 200x100 and its middle 100x100 is kept, filling
                // the view with no bands.
                requestBuilder.apply(options)
                        .dontAnimate()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);

                break;
            case 2:
                // 加载一张占位图
                RequestOptions options1 = new RequestOptions();
                // Circle crop is the only transform for shape 2 and the caller's defResource is
                // shown on failure.
                options1.error(defResource)
                        // 圆形显示
                        .transform(new CircleCrop());
                requestBuilder.apply(options1)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);// 将图片形状转换为圆形
                break;
            case 3:
                // 加载一张占位图
                RequestOptions options2 = new RequestOptions();
                options2.error(defResource)
                        // 设置圆角
                        .transform(new GlideRoundTransform(mContext, 15));  // 设置圆角
                requestBuilder.apply(options2)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);  // 将图片形状转换为圆角
                break;
        }

    }


    /**
     * 图片居中显示，带占位图
     *
     * @param iv          加载图片控件
     * @param drawableId  图片地址
     * @param shape       图片形状  1:普通，2：圆形，3：圆角
     * @param context     上下文
     */
    public void loadImage(ImageView iv, String drawableId, int shape, Context context) {
        // Same as the five-argument loadImage but with fixed error drawables: ic_default for
        // shapes 1 and 3, ic_head for the circular shape 2.
        Context mContext = context.getApplicationContext();
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(drawableId);

        switch (shape) {
            case 1:
                // 加载一张占位图
                RequestOptions options = new RequestOptions();
                options.error(R.mipmap.ic_default);
                requestBuilder.apply(options)
                        .dontAnimate()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);

                break;
            case 2:
                // 加载一张占位图
                RequestOptions options1 = new RequestOptions();
                options1.error(R.mipmap.ic_head)
                        // 圆形显示
                        .transform(new CircleCrop());
                requestBuilder.apply(options1)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);// 将图片形状转换为圆形
                break;
            case 3:
                // 加载一张占位图
                RequestOptions options2 = new RequestOptions();
                options2.error(R.mipmap.ic_default)
                        // 设置圆角
                        .transform(new GlideRoundTransform(mContext, 15));  // 设置圆角
                requestBuilder.apply(options2)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);  // 将图片形状转换为圆角
                break;
        }

    }


    /**
     * 加载res图片
     * 图片按比例居中显示，带占位图
     *
     * @param iv          加载图片控件
     * @param drawableId  图片资源ID
     * @param shape       图片形状  1:普通，2：圆形，3：圆角
     * @param context     上下文
     */
    public void loadNoResourceImage(ImageView iv, int drawableId, int shape, Context context) {
        // Resource-ID counterpart of the four-argument loadNoImage: the int is passed to
        // Glide.load as a resource, and the view is set to FIT_CENTER so shape 1 fits the whole
        // image inside it.
        Context mContext = context.getApplicationContext();
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);  // 默认图片按比例居中显示
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(drawableId);

        switch (shape) {
            case 1:
                // 加载一张占位图
                RequestOptions options = new RequestOptions();
                options.error(R.mipmap.ic_default);
                // The order of transition, diskCacheStrategy and dontAnimate differs from other
                // branches, but each call sets an independent option, so the resulting request is
                // the same.
                requestBuilder.apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(iv);

                break;
            case 2:
                // 加载一张占位图
                RequestOptions options1 = new RequestOptions();
                options1.error(R.mipmap.ic_head)
                        // 圆形显示
                        .transform(new CircleCrop());
                requestBuilder.apply(options1)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);// 将图片形状转换为圆形
                break;
            case 3:
                // 加载一张占位图
                RequestOptions options2 = new RequestOptions();
                options2.error(R.mipmap.ic_default)
                        // 设置圆角
                        .transform(new GlideRoundTransform(mContext, 15));  // 设置圆角
                requestBuilder.apply(options2)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(iv);  // 将图片形状转换为圆角
                break;
        }

    }


    /**
     * 图片居中显示，带占位图
     *
     * @param iv          加载图片控件
     * @param drawableId  图片ID
     * @param shape       图片形状  1:普通，2：圆形，3：圆角
     * @param context     上下文
     */
    public void loadResourceImage(ImageView iv, int drawableId, int shape, Context context) {
        // Resource-ID counterpart of the four-argument loadImage: shape 1 center-crops, shapes 2
        // and 3 use their own transforms, and the error drawables are fixed.
        Context mContext = context.getApplicationContext();
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(drawableId);

        switch (shape) {
            case 1:
                // 加载一张占位图
                RequestOptions options = new RequestOptions();
                options.error(R.mipmap.ic_default);
                requestBuilder.apply(options)
                        .dontAnimate()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);

                break;
            case 2:
                // 加载一张占位图
                RequestOptions options1 = new RequestOptions();
                options1.error(R.mipmap.ic_head)
                        // 圆形显示
                        .transform(new CircleCrop());
                requestBuilder.apply(options1)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);// 将图片形状转换为圆形
                break;
            case 3:
                // 加载一张占位图
                RequestOptions options2 = new RequestOptions();
                options2.error(R.mipmap.ic_default)
                        // 设置圆角
                        .transform(new GlideRoundTransform(mContext, 15));  // 设置圆角
                requestBuilder.apply(options2)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);  // 将图片形状转换为圆角
                break;
        }

    }


    /**
     * 图片居中显示，带占位图
     *
     * @param iv          加载图片控件
     * @param drawableId  图片ID
     * @param defResource 默认图片ID
     * @param shape       图片形状  1:普通，2：圆形，3：圆角
     * @param context     上下文
     */
    public void loadResourceImage(ImageView iv, int drawableId, int defResource, int shape, Context context) {
        // Resource-ID counterpart of the five-argument loadImage; defResource is the error
        // drawable for every shape.
        Context mContext = context.getApplicationContext();
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(drawableId);

        switch (shape) {
            case 1:
                // 加载一张占位图
                RequestOptions options = new RequestOptions();
                options.error(defResource);
                requestBuilder.apply(options)
                        .dontAnimate()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);

                break;
            case 2:
                // 加载一张占位图
                RequestOptions options1 = new RequestOptions();
                options1.error(defResource)
                        // 圆形显示
                        .transform(new CircleCrop());
                requestBuilder.apply(options1)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv);// 将图片形状转换为圆形
                break;
            case 3:
                // 加载一张占位图
                RequestOptions options2 = new RequestOptions();
                options2.error(defResource)
                        // 设置圆角
                        .transform(new GlideRoundTransform(mContext, 15));  // 设置圆角
                // The cross-fade is added last here instead of right after apply(); since it only
                // sets the transition, the result matches the other shape-3 branches.
                requestBuilder.apply(options2)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(iv);  // 将图片形状转换为圆角
                break;
        }

    }


    /**
     * @param imageView 加载图片控件
     * @param drawable  图片文件路径
     * @param shape     图片形状  1:普通，2：圆形，3：圆角
     * @param context   上下文
     */
    public void loadLocalImage(ImageView imageView, String drawable, int shape, Context context) {
        // Loads from the file system; the request builder is built separately in each branch
        // because each branch starts from its own Glide.load(file) call.
        Context mContext = context.getApplicationContext();
        RequestBuilder<Drawable> requestBuilder;
        // The File is built before the shape check, so a null path throws NullPointerException
        // even when shape is not 1, 2 or 3.
        File file = new File(drawable);

        switch (shape) {
            case 1:
                // 加载一张占位图
                RequestOptions options1 = new RequestOptions();
                // Only shape 1 skips the memory cache, so each shape-1 call decodes again instead
                // of reusing an in-memory image for this path, while shapes 2 and 3 may be served
                // from memory; the disk cache stays on in all three.
                options1.error(R.mipmap.ic_default)
                        //禁止Glide内存缓存
                        .skipMemoryCache(true);
                requestBuilder = Glide.with(mContext)
                        .load(file)
                        .apply(options1)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .dontAnimate()
                ;
                // Shape 1 center-crops the file, filling the view the way loadImage does rather
                // than fitting it.
                requestBuilder.into(imageView);

                break;
            case 2:
                // 加载一张占位图
                RequestOptions options3 = new RequestOptions();
                // Shape 2 relies on the circle crop alone; unlike shape 1 it leaves memory caching
                // on.
                options3.error(R.mipmap.ic_head)
                        // 圆形显示
                        .transform(new CircleCrop());
                requestBuilder = Glide.with(mContext)
                        .load(file)
                        .apply(options3)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate();
                requestBuilder.into(imageView);// 将图片形状转换为圆形

                break;
            case 3:
                // 加载一张占位图
                RequestOptions options2 = new RequestOptions();
                options2.error(R.mipmap.ic_default)
                        // 设置圆角
                        .transform(new GlideRoundTransform(mContext, 15));  // 设置圆角
                // Shape 3 rounds corners with the same radius argument as the other methods and
                // keeps memory caching on.
                requestBuilder = Glide.with(mContext)
                        .load(file)
                        .apply(options2)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate();
                requestBuilder.into(imageView);  // 将图片形状转换为圆角

                break;
        }

    }


    /**
     * 暂停加载图片请求
     */
    public void pauseRequest(Context context) {
        // Pauses requests of the application-level request manager, which is the one every load
        // method here uses; they stay paused until resumeRequest is called with any context of the
        // same app.
        Context mContext = context.getApplicationContext();

        Glide.with(mContext).pauseRequests();
    }

    /**
     * 重新开始加载图片
     */
    public void resumeRequest(Context context) {
        // Restarts requests paused by pauseRequest; requests started while paused are also waiting
        // for this call.
        Context mContext = context.getApplicationContext();
        Glide.with(mContext).resumeRequests();
    }


    /**
     * @param imageView 加载图片控件
     */
    public void clear(ImageView imageView) {
        // Uses the view's own context rather than the application context; cancels any load
        // pending on this view and releases the image it held, so the view must be reloaded to
        // show an image again.
        Glide.with(imageView.getContext()).clear(imageView);
    }


    /**
     * Glide requires clearMemory on the main thread and clearDiskCache off it, so this method must
     * be called from the main thread and hands the disk part to a new thread.
     */
    public void clearMemory() {
        // Empties Glide's memory cache and bitmap pool synchronously, using the application
        // instance as context.
        Glide.get(ConsApplication.Companion.instance()).clearMemory();
        // 磁盘缓存须在后台线程清理
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a fresh thread for each call; the disk cache is emptied some time after
                // this method returns, so a load started right away may still find old disk
                // entries.
                Glide.get(ConsApplication.Companion.instance()).clearDiskCache();
            }
        }).start();
    }


}
