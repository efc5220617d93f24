/*
 * Receives the result of a multi-image upload and either submits the return application with the
 * uploaded URLs or reports the upload error.
 */
package com.brasato.jinhuiaimall.activity

import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.utils.qiniuyun.OnQiNiuFilesListener

class ReturnApplyImgUploadListener(private val activity: OrderDetailActivity) : OnQiNiuFilesListener {
    override fun onQiNiuConfirmSuccess(url: List<String>?, code: Int) {
        // Reads content from the activity, so it must be set before the upload starts; the cast
        // needs a non-null url list.
        activity.orderReturnApply(activity.content, url as MutableList<String>)
    }

    override fun onQiNiuConfirmError(url: List<String>?, code: Int) {
        // The toast and dialog change run through runOnUiThread so they reach the main thread.
        activity.runOnUiThread {
            activity.showToast(activity.getString(R.string.app_text_order_evaluate_submit_img_error))
            activity.dismissLoadingDialog()
        }
    }

}
