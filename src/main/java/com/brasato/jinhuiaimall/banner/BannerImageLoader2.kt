package com.brasato.jinhuiaimall.banner

import android.content.Context
import android.widget.ImageView
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.glide.GlideUtils
import com.youth.banner.loader.ImageLoader

/**
 * Shows a home banner page: the picture of a Banner from shop/home.
 */
class BannerImageLoader2 : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        GlideUtils.getInstance().loadImage(imageView, (path as Banner).banner_image, AppCache.normal, context)
    }
}
