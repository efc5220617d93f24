/*
 * Receives a batch upload's URL list, or null on failure, together with the caller's code.
 */
package com.brasato.jinhuiaimall.utils.qiniuyun

interface OnQiNiuFilesListener {
    fun onQiNiuConfirmSuccess(url: List<String>?, code: Int)
    fun onQiNiuConfirmError(url: List<String>?, code: Int)
}
