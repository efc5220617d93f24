/*
 * Sends the order requests of the ApiStores service: pricing and creating orders, listing and
 * reading them, logistics, receipt, deletion, cancellation, refunds, returns, appeals, reviews,
 * payment info and reordering. Each method puts its arguments into a map and turns the map into a
 * body with EncodeUtils.EncodePostData. It then creates an ApiStores service from
 * AppClient.retrofit() and hands the call, with a label, to the inherited query. All methods
 * except getOrderNumberNoRead first check isLogin() and return true without any request when it
 * yields null, or false once the call is handed over. Nothing from the reply is returned here.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.encode.EncodeUtils

/**
 * Declares no fields, so calls share no state here. Every call builds a fresh body and service,
 * and any use of the server's reply happens outside these methods, starting from query.
 */
class OrderModel : ApiHttp() {

    /**
     * 获取下单商品金额
     */
    fun getOrderPrice(address_id: String, products: String,
                      order_type: String, seckill_id: String,
                      order_group_id: String): Boolean {
        // False is returned as soon as the call reaches query, so it does not mean the server
        // accepted the request; only true is a definite answer, meaning nothing was sent.
        if (isLogin() == null) return true
        // All five values go in as given, empty strings included. mutableMapOf keeps insertion
        // order, so the fields reach EncodePostData in the order listed.
        val fields = mutableMapOf<String, Any?>(
            "address_id" to address_id,
            "products" to products,
            "order_type" to order_type,
            "seckill_id" to seckill_id,
            "order_group_id" to order_group_id)
        val body = EncodeUtils.EncodePostData(fields)
        // This local val is named ApiStores and shadows the interface, so on the next line
        // ApiStores is the service instance. The same pattern repeats in each method below, and
        // the service is created anew on every call.
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        // The label is the only thing that tells query which request this is. The false that
        // follows is returned as soon as the call is handed over.
        query(ApiStores.getOrderPrice(body), "获取下单商品金额")
        return false
    }


    /**
     * 创建订单 商品详情
     */
    fun createGoodsOrder(product_id: String, address_id: String,
                         product_count: Int, order_type: String,
                         seckill_id: String, order_group_id: String,
                         invoice_id: String, express_type: String,
                         remark: String): Boolean {
        if (isLogin() == null) return true
        // Orders one product: product_count is sent as an Int while the ids are Strings, and
        // invoice_id, express_type and remark are sent even when empty. createCarOrder sends the
        // same last three keys but names the goods by cart_ids.
        val fields = mutableMapOf<String, Any?>(
            "product_id" to product_id, "address_id" to address_id,
            "product_count" to product_count, "order_type" to order_type,
            "seckill_id" to seckill_id, "order_group_id" to order_group_id,
            "invoice_id" to invoice_id, "express_type" to express_type,
            "remark" to remark)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.createGoodsOrder(body), "创建订单【商品详情】")
        return false
    }

    /**
     * 创建订单 购物车
     */
    fun createCarOrder(address_id: String, cart_ids: String, invoice_id: String, express_type: String, remark: String): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>(
            "address_id" to address_id, "cart_ids" to cart_ids,
            "invoice_id" to invoice_id, "express_type" to express_type,
            "remark" to remark)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.createCarOrder(body), "创建订单【购物车】")
        return false
    }


    /**
     * 订单列表
     */
    fun getOrderData(page: Long, order_status: String): Boolean {
        if (isLogin() == null) return true
        // page is passed through with no bounds check. The page size and client are read from
        // AppCache at call time, so changing AppCache.per_page changes how many rows each later
        // page asks for.
        val fields = mutableMapOf<String, Any?>(
            "page" to page,
            "size" to AppCache.per_page,
            "order_status" to order_status,
            "client" to AppCache.app_type2)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.getOrderData(body), "获取订单列表")
        return false
    }


    /**
     * 获取订单未读数量
     */
    fun getOrderNumberNoRead() {
        // There is no login guard and no fields: EncodePostData gets null and the call goes to
        // query every time. The method returns Unit, since there is no skipped case to report.
        val body = EncodeUtils.EncodePostData(null)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.getOrderNumberNoRead(body), "获取订单未读数量")
    }

    /**
     * 获取订单详情
     */
    fun getOrderDetail(order_id: String): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>(
            "order_id" to order_id)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.getOrderDetail(body), "获取订单详情")
        return false
    }

    /**
     * 获取订单物流信息
     */
    fun getOrderLogistics(id: String): Boolean {
        if (isLogin() == null) return true
        // The key here is id, not the order_id used by getOrderLogisticsAll, so callers must pass
        // whatever value the server expects under id.
        val fields = mutableMapOf<String, Any?>(
            "id" to id)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.getOrderLogistics(body), "获取订单物流信息")
        return false
    }

    /**
     * 确认收货
     */
    fun orderGet(order_id: String): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>(
            "order_id" to order_id)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.orderGet(body), "确认收货")
        return false
    }

    /**
     * 删除订单
     */
    fun orderDelete(order_id: String): Boolean {
        if (isLogin() == null) return true
        // Besides order_id, this sends AppCache.app_type2 under the key type; getOrderData sends
        // the same cache value as client.
        val fields = mutableMapOf<String, Any?>(
            "order_id" to order_id,
            "type" to AppCache.app_type2)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.orderDelete(body), "删除订单")
        return false
    }

    /**
     * 申请退款
     */
    fun applyRefund(order_product_id: String, content: String, images: String): Boolean {
        if (isLogin() == null) return true
        // Addressed by order_product_id rather than order_id, and images is a single String.
        // orderReturnApply sends these same three keys to its own endpoint.
        val fields = mutableMapOf<String, Any?>(
            "order_product_id" to order_product_id,
            "content" to content,
            "images" to images)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.applyRefund(body), "申请退款")
        return false
    }

    /**
     * 订单评价
     */
    fun orderEvaluation(order_product_id: String, content: String,
                        score: Int, images: String): Boolean {
        if (isLogin() == null) return true
        // score is an Int sent with no range check here.
        val fields = mutableMapOf<String, Any?>(
            "order_product_id" to order_product_id,
            "content" to content,
            "score" to score,
            "images" to images)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.orderEvaluation(body), "订单评价")
        return false
    }

    /**
     * 获取支付信息
     */
    fun getOrderPayInfo(order_id: String): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>(
            "order_id" to order_id)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.getOrderPayInfo(body), "获取订单支付信息")
        return false
    }

    /**
     * 再来一单
     */
    fun payAgain(order_id: String): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>(
            "order_id" to order_id)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.payAgain(body), "再来一单")
        return false
    }

    /**
     * 获取订单全部物流信息
     */
    fun getOrderLogisticsAll(order_id: String): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>(
            "order_id" to order_id)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        // Same label as getOrderLogistics, so query receives identical labels for the two
        // logistics requests.
        query(ApiStores.getOrderLogisticsAll(body), "获取订单物流信息")
        return false
    }


    /**
     * 取消订单
     */
    fun orderCancel(order_id: String): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>(
                "order_id" to order_id)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.orderCancel(body), "取消订单")
        return false
    }


    /**
     * 申请退货
     */
    fun orderReturnApply(order_product_id:String, content:String, images:String): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>(
                "order_product_id" to order_product_id,
                "content" to content,
                "images" to images)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.orderReturnApply(body), "申请退货")
        return false
    }


    /**
     * 订单立即退货
     */
    fun orderReturnNow(order_product_id:String, express:String, express_num:String): Boolean {
        if (isLogin() == null) return true
        // express and express_num are sent as given, with no check here that either is non-empty.
        val fields = mutableMapOf<String, Any?>(
                "order_product_id" to order_product_id,
                "express" to express,
                "express_num" to express_num)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.orderReturnNow(body), "订单立即退货")
        return false
    }


    /**
     * 退货拒绝申诉
     */
    fun orderComplaint(order_product_id:String, appeal_content:String): Boolean {
        if (isLogin() == null) return true
        // Sends the appeal text under appeal_content, not the content key used by the refund and
        // return requests.
        val fields = mutableMapOf<String, Any?>(
                "order_product_id" to order_product_id,
                "appeal_content" to appeal_content)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.orderComplaint(body), "退货拒绝申诉")
        return false
    }


    /**
     * 查看退货拒绝原因
     */
    fun orderLookRefuseReason(order_product_id:String): Boolean {
        if (isLogin() == null) return true
        val fields = mutableMapOf<String, Any?>(
                "order_product_id" to order_product_id)
        val body = EncodeUtils.EncodePostData(fields)
        val ApiStores = AppClient.retrofit().create(ApiStores::class.java)

        query(ApiStores.orderLookRefuseReason(body), "查看退货拒绝原因")
        return false
    }

}
