/*
 * Converts images to and from Base64 text. Encoding compresses a Bitmap to PNG bytes and
 * Base64-encodes them, and decoding turns Base64 text back into a Bitmap.
 */
package com.brasato.cons.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import org.apache.commons.net.util.Base64

object FileBase64 {
    /**
     * 将Bitmap压缩为PNG并编码为Base64字符串
     * @param bitmap
     * @return
     */
    fun encodeImage(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so compress ignores the quality value 50.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
        val b = baos.toByteArray()
        return Base64().encodeToString(b)
    }

    /**
     * 将Base64字符串解码为Bitmap
     * @param bmMsg
     * @return
     */
    fun getImage(bmMsg: String): Bitmap {
        val data = Base64().decode(bmMsg)
        return BitmapFactory.decodeByteArray(data, 0, data.size)
    }
}
