/*
 * Handles the complaint-submission reply for OrderDetailActivity: success confirms with a toast
 * and sets isBack, while failure only closes the loading dialog.
 */
package com.brasato.jinhuiaimall.activity

import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.jinhuiaimall.R

class ComplaintSubmitCallback(private val activity: OrderDetailActivity) : ApiInterface {
    override fun onSuccess(bean: ResponseBean) {
        activity.dismissLoadingDialog()
        activity.showToast(activity.getString(R.string.app_text_submit_successful))
        activity.isBack = true
        // Reloads the order so the screen shows its state after the complaint.
        activity.getData_2()
    }

    override fun onFailed(bean: ResponseBean) {
        activity.dismissLoadingDialog()
    }
}
