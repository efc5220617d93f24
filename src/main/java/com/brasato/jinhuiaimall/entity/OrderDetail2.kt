/*
 * Holds one order's details as an immutable data class: its product, shipping, status and amounts,
 * plus optional address, comment and refund records.
 */
package com.brasato.jinhuiaimall.entity

data class OrderDetail2(
    val address: Address?,
    val express: String,
    val refund_status: String,
    val express_num: String,
    val product: Goods,
    val id: String,
    val order_id: String,
    val order_sn: String,
    val order_status: String,
    val order_status_cn: String,
    val createtime: Long,
    val updatetime: Long,
    val freight_amount: String,
    val pay_amount: String,
    val product_amount: String,
    val reduced_amount: String,
    val comment: Evaluation?,
    val refund: Refund?
) {
    /**
     * A refund record that may be absent from the order; within it, only express and express_num
     * may be null.
     */
    data class Refund(
        val id: String,
        val store_id: String,
        val content: String,
        val state: String,
        val images: List<String>,
        val reply: String,
        val name: String,
        val avatar: String,
        val express: String?,
        val express_num: String?
    )
}
