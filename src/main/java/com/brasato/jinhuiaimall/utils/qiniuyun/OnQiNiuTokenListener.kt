/*
 * Receives the Qiniu upload token after it has been fetched and cached.
 */
package com.brasato.jinhuiaimall.utils.qiniuyun

interface OnQiNiuTokenListener {
    fun onQiNiuTokenConfirm(token: String)
}
