/*
 * On start, the application records itself for global access and initialises address data. It then
 * configures Universal Image Loader and makes the ISNav image selector load local paths through
 * GlideUtils.
 */
package com.brasato.cons.application

import androidx.multidex.MultiDexApplication
import com.brasato.cons.cache.AppCache
import com.brasato.cons.utils.address.AddressUtil
import com.brasato.cons.utils.glide.GlideUtils
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.yuyh.library.imgsel.ISNav

class ConsApplication : MultiDexApplication() {

    companion object {
        private var instance: ConsApplication? = null
        fun instance(): ConsApplication {
            // Throws if called before onCreate has stored the instance.
            return instance!!
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        AddressUtil.getInstance().initAddress()

        // Loader threads run below normal priority, keep only one cached size per image in memory
        // and take the newest queued task first.
        val configuration = ImageLoaderConfiguration.Builder(applicationContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build()
        // 初始化ImageLoader
        ImageLoader.getInstance().init(configuration)

        ISNav.getInstance().init { context, path, imageView ->
            GlideUtils.getInstance().loadLocalImage(imageView, path, AppCache.normal, context.applicationContext)
        }
    }
}
