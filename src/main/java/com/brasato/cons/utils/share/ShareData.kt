package com.brasato.cons.utils.share

import android.graphics.Bitmap

/**
 * What a share sends: a web page (title, content, url, cover picture URL; cover2 a second
 * picture) or a ready bitmap.
 */
class ShareData(
    var title: String?,
    var content: String?,
    var url: String?,
    var cover: String?
) {
    var cover2: String? = null
    var bitmap: Bitmap? = null
}
