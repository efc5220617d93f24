/*
 * Receives the result of a multi-image upload and either submits the order evaluation with the
 * uploaded URLs or reports the upload error.
 */
package com.brasato.jinhuiaimall.activity

import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.utils.qiniuyun.OnQiNiuFilesListener

class EvaluateImgUploadListener(private val activity: OrderDetailActivity) : OnQiNiuFilesListener {
    override fun onQiNiuConfirmSuccess(url: List<String>?, code: Int) {
        // Reads content and star from the activity, so both must be set before the upload starts;
        // the cast needs a non-null url list.
        activity.orderEvaluate(activity.content, activity.star, url as MutableList<String>)
    }

    override fun onQiNiuConfirmError(url: List<String>?, code: Int) {
        // The toast and dialog change are wrapped in runOnUiThread so they run on the main thread
        // whatever thread delivers this callback.
        activity.runOnUiThread {
            activity.showToast(activity.getString(R.string.app_text_order_evaluate_submit_img_error))
            activity.dismissLoadingDialog()
        }
    }

}
