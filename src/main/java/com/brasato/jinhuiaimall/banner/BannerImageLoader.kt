package com.brasato.jinhuiaimall.banner

import android.content.Context
import android.widget.ImageView
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.glide.GlideUtils
import com.youth.banner.loader.ImageLoader

/**
 * Shows a banner page whose image is a picture URL.
 */
class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        GlideUtils.getInstance().loadImage(imageView, path?.toString() ?: "", AppCache.normal, context)
    }
}
