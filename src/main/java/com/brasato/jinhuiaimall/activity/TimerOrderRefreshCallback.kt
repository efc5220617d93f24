/*
 * Handles this request's reply: success closes the loading dialog, sets isBack and reloads the
 * order without showing a toast; failure only closes the dialog.
 */
package com.brasato.jinhuiaimall.activity

import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean

class TimerOrderRefreshCallback(private val activity: OrderDetailActivity) : ApiInterface {
    override fun onSuccess(bean: ResponseBean) {
        activity.dismissLoadingDialog()
        activity.isBack = true
        activity.getData_2()
    }

    override fun onFailed(bean: ResponseBean) {
        activity.dismissLoadingDialog()
    }
}
