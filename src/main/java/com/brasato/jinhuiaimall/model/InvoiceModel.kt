/*
 * Sends the invoice requests: it lists issuing records, lists invoices, lists invoice info within
 * an optional date range, adds invoice info, issues an invoice for order products and deletes
 * invoice info. Every method takes the same path. It checks isLogin(), puts its arguments in a
 * mutable map and encodes the map with EncodeUtils.EncodePostData. It then builds an ApiStores
 * from AppClient.retrofit() and passes the call and a label to the inherited query. The Boolean
 * tells the caller whether anything was sent: true means isLogin() gave null and the method
 * stopped, and false means query was called.
 */
package com.brasato.jinhuiaimall.model

import com.brasato.cons.cache.AppCache
import com.brasato.cons.httpService.ApiHttp
import com.brasato.cons.httpService.ApiStores
import com.brasato.cons.httpService.AppClient
import com.brasato.cons.utils.TimeUtil
import com.brasato.cons.utils.encode.EncodeUtils

/**
 *
@description : 发票-接口实现
 */
class InvoiceModel : ApiHttp() {

    // 用户开票记录
    fun getInvoiceRecordData(page: Long): Boolean {
        // Stops before building the body when isLogin() yields null; the true result is how the
        // caller learns nothing was requested.
        if (isLogin() == null) return true;
        // The page number is passed as given, but size always comes from AppCache.per_page, so a
        // caller cannot pick the page length.
        val params: MutableMap<String, Any> = mutableMapOf(
            "page" to page,
            "size" to AppCache.per_page
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.getInvoiceRecordData(requestBody), "获取开票记录")
        // False only means the call was handed to query; it says nothing about whether the server
        // accepted it.
        return false;
    }


    // 发票列表
    fun getInvoiceAllData(page: Long): Boolean {
        if (isLogin() == null) return true;
        val params: MutableMap<String, Any> = mutableMapOf(
            "page" to page,
            "size" to AppCache.per_page
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.getInvoiceAllData(requestBody), "获取发票记录列表")
        return false;
    }


    // 用户开票信息列表
    fun getInvoiceData(page: Long, time_start: String, time_end: String): Boolean {
        if (isLogin() == null) return true;

        // Zero marks a missing bound and stays zero when the matching date string is empty.
        var minTime = 0L
        var maxTime = 0L
        TimeUtil.getDate(1577808000L)

        // 日期转为秒级时间戳，空则不传
        if (time_start.isNotEmpty()) minTime = TimeUtil.dateToStamp2(time_start) / 1000
        // The division turns the value from dateToStamp2 into seconds; a result of 1700000000000
        // becomes 1700000000.
        if (time_end.isNotEmpty()) maxTime = TimeUtil.dateToStamp2(time_end) / 1000


        val params: MutableMap<String, Any> = mutableMapOf(
            "page" to page,
            "size" to AppCache.per_page
        )
        // A bound goes in only when it is non-zero, so an empty date leaves min_time or max_time
        // out of the body. A date that converts to 0 seconds is dropped the same way.
        if (minTime != 0L) params.put("min_time", minTime)
        if (maxTime != 0L) params.put("max_time", maxTime)

        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.getInvoiceData(requestBody), "获取发票记录列表")
        return false;
    }


    // 新增发票
    fun addInvoice(
        invoice_type: String,
        company: String,
        tax_no: String,
        email: String,
        reg_address: String,
        reg_phone: String,
        bank: String,
        bank_no: String,
        name: String,
        phone: String,
        address: String
    ): Boolean {
        if (isLogin() == null) return true;

        // All eleven fields are sent even when empty; nothing here checks which ones the chosen
        // invoice_type needs.
        val params: MutableMap<String, Any> = mutableMapOf(
            "invoice_type" to invoice_type,
            "company" to company,
            "tax_no" to tax_no,
            "email" to email,
            "reg_address" to reg_address,
            "reg_phone" to reg_phone,
            "bank" to bank,
            "bank_no" to bank_no,
            "name" to name,
            "phone" to phone,
            "address" to address,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.addInvoice(requestBody), "新增发票")
        return false;
    }


    // 开票
    fun submitInvoice(invoice_id: String, order_product_ids: String): Boolean {
        if (isLogin() == null) return true;

        // order_product_ids is sent as one unchanged string, so any joining of several ids must
        // happen in the caller.
        val params: MutableMap<String, Any> = mutableMapOf(
            "invoice_id" to invoice_id,
            "order_product_ids" to order_product_ids,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.submitInvoice(requestBody), "开票")
        return false;
    }


    // 删除开票信息
    fun deleteInvoice(invoice_id: String): Boolean {
        if (isLogin() == null) return true;

        // Only invoice_id is sent; the request carries no page or store value.
        val params: MutableMap<String, Any> = mutableMapOf(
            "invoice_id" to invoice_id,
        )
        val requestBody = EncodeUtils.EncodePostData(params)
        //创建Api接口
        val apiStores: ApiStores = AppClient.retrofit().create(ApiStores::class.java)
        //创建网络请求
        query(apiStores.deleteInvoice(requestBody), "删除开票信息")
        return false;
    }

}
