/*
 * Receives one upload's public URL, or an empty string on failure, together with its code.
 */
package com.brasato.jinhuiaimall.utils.qiniuyun

interface OnQiNiuListener {
    fun onQiNiuConfirmSuccess(url: String, code: Int)
    fun onQiNiuConfirmError(url: String, code: Int)
}
