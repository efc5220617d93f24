package com.brasato.cons.utils.glide

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File
import java.util.Locale

/**
 * Size and clearing of Glide's picture cache on disk.
 */
object GlideImgSizeUtil {

    /**
     * The cache size in megabytes, e.g. "1.25M".
     */
    fun getSize(context: Context): String {
        val bytes = folderSize(Glide.getPhotoCacheDir(context))
        return String.format(Locale.US, "%.2fM", bytes / 1024.0 / 1024.0)
    }

    /**
     * Glide clears its disk cache only off the main thread; the memory cache is cleared at once.
     */
    fun clearDiskCache(context: Context) {
        Glide.get(context).clearMemory()
        val appContext = context.applicationContext
        Thread { Glide.get(appContext).clearDiskCache() }.start()
    }

    private fun folderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0
    }
}
