/*
 * Builds and sends an order payment request, turning the numeric pay type into the string the
 * endpoint takes.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.encode.EncodeUtils

class PayModel : ApiHttp() {
    //微信1 支付宝2 余额3
    fun pay(pay_type: Int, order_id: String, pay_password: String): Boolean {
        if (isLogin() == null) return true

        val fields = mutableMapOf<String, Any?>("source" to "app",
            "order_id" to order_id,
            "pay_password" to pay_password)

        // Maps 1 to wechat, 2 to ali and 3 to balance. Any other value leaves pay_type out of the
        // body instead of failing; for example, pay_type 4 sends only source, order_id and
        // pay_password.
        when (pay_type) {
            1 -> { fields["pay_type"] = "wechat" }
            2 -> { fields["pay_type"] = "ali" }
            3 -> { fields["pay_type"] = "balance" }
        }

        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.pay(body), "支付【微信、支付宝、余额】")
        return false
    }

    fun payForYue(order_id: String, pay_pwd: String): Boolean {

        return false
    }
}
