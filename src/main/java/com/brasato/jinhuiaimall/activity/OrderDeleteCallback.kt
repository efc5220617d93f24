/*
 * Handles the delete-order reply: success sets isBack and closes OrderDetailActivity without
 * reloading the order, while failure only closes the loading dialog.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity

import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean

class OrderDeleteCallback(private val activity: OrderDetailActivity) : ApiInterface {
    override fun onSuccess(bean: ResponseBean) {
        activity.dismissLoadingDialog()
        activity.showToast("删除成功")
        activity.isBack = true
        // The result is set before finish so the launching screen receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun onFailed(bean: ResponseBean) {
        activity.dismissLoadingDialog()
    }
}
