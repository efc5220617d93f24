/*
 * Plain data holders for a submitted-order summary: the goods list, totals, shipping price, region
 * flag, both addresses and an error flag with its message, with no logic of their own. Each nested
 * type implements Serializable, so serializing one SubmitOrder also serializes every Goods and all
 * the nested spec, SKU, shop, category and freight objects it holds. Prices and fees are kept as
 * String while counts and timestamps are Int.
 */
package com.brasato.jinhuiaimall.entity.old

import com.brasato.jinhuiaimall.entity.Address
import java.io.Serializable

/**
 * address and exist_address are both nullable; error_msg is typed Any, so Java serialization fails
 * with NotSerializableException if its runtime value is not Serializable. Data-class equality
 * compares every field, including the whole goods list.
 */
data class SubmitOrder(val goods_list: List<Goods>, val order_total_num: Int, val order_total_price: String, val order_pay_price: String, val address: Address?, val exist_address: Address?, val express_price: String, val intra_region: Boolean, val has_error: Boolean, val error_msg: Any) : Serializable {
    /**
     * Holds two spec-relation lists: spec_rel of SpecRel, which carries spec_value_text and a
     * Spec, and specRel of SpecRelX, which has neither and holds a SpecXX. total_num and
     * total_price are String, unlike the Int sales counts.
     */
    data class Goods(val id: String, val tag_ids: String, val shop_id: String, val goods_name: String, val z_goods_name: String, val category_id: Int, val images: String, val video: String, val spec_type: String, val deduct_stock_type: String, val content: String, val z_content: String, val sales_initial: Int, val sales_actual: Int, val is_hot: Int, val is_discount: Int, val is_top: Int, val goods_sort: Int, val delivery_id: Int, val goods_status: String, val is_delete: String, val createtime: Int, val updatetime: Int, val spec_rel: List<SpecRel>, val image: String, val show_error: Int, val goods_sku: GoodsSku, val goods_price: String, val total_num: String, val total_price: String, val goods_sku_id: String, val shop_info: ShopInfo, val category: Category, val spec: List<SpecX>, val freight: Freight, val specRel: List<SpecRelX>, val spec_type_text: String, val deduct_stock_type_text: String, val goods_status_text: String, val is_delete_text: String, val images_arr: List<String>, val goods_name_text: String, val content_text: String, val video_text: String, val goods_sales: Int) : Serializable
    data class SpecRel(val id: Int, val spec_value: String, val z_spec_value: String, val spec_id: Int, val createtime: Int, val spec_value_text: String, val pivot: Pivot, val spec: Spec) : Serializable
    data class SpecRelX(val id: Int, val spec_value: String, val z_spec_value: String, val spec_id: Int, val createtime: Int, val pivot: Pivot, val spec: SpecXX) : Serializable
    /**
     * GoodsSku and SpecX declare the same fields but are distinct types, so an instance of one
     * never equals an instance of the other and neither can stand in for the other.
     */
    data class GoodsSku(val goods_spec_id: Int, val id: Int, val goods_no: String, val goods_price: String, val line_price: String, val stock_num: Int, val goods_sales: Int, val goods_weight: Double, val spec_sku_id: String, val spec_image: String, val create_time: Int, val update_time: Int, val goods_attr: String, val img_show: String) : Serializable
    data class ShopInfo(val shop_id: Int, val money: String, val category_id: Int, val image: String, val user_id: Int, val shop_name: String, val z_shop_name: String, val score: String, val sale_num: Int, val f_sale_num: Int, val content: String, val z_content: String, val status: Int, val create_time: Int, val status_text: String, val create_time_text: String, val image_text: String, val shop_name_text: String, val content_text: String) : Serializable
    data class Category(val id: Int, val pid: Int, val name: String, val z_name: String, val image: String, val is_recommend: Int, val weigh: Int, val status: Int, val createtime: Int, val updatetime: Int, val name_text: String, val image_text: String) : Serializable
    data class SpecX(val goods_spec_id: Int, val id: Int, val goods_no: String, val goods_price: String, val line_price: String, val stock_num: Int, val goods_sales: Int, val goods_weight: Double, val spec_sku_id: String, val spec_image: String, val create_time: Int, val update_time: Int, val goods_attr: String, val img_show: String) : Serializable
    /**
     * Freight carries a default price as String plus a list of Rule entries.
     */
    data class Freight(val id: Int, val name: String, val method: String, val weigh: Int, val createtime: Int, val updatetime: Int, val default_price: String, val rule: List<Rule>, val method_text: String) : Serializable
    /**
     * Pivot links goods_id, spec_id and spec_value_id through its own id.
     */
    data class Pivot(val goods_id: Int, val id: Int, val spec_id: Int, val spec_value_id: Int, val create_time: Int) : Serializable
    data class Spec(val id: Int, val spec_name: String, val z_spec_name: String, val createtime: Int, val spec_name_text: String) : Serializable
    /**
     * first and additional are Int quantities, while first_fee and additional_fee are String
     * amounts.
     */
    data class Rule(val rule_id: Int, val litestore_freight_id: Int, val region: String, val first: Int, val first_fee: String, val additional: Int, val additional_fee: String, val weigh: Int, val create_time: Int, val region_data: List<String>) : Serializable
    /**
     * SpecXX matches Spec minus spec_name_text.
     */
    data class SpecXX(val id: Int, val spec_name: String, val z_spec_name: String, val createtime: Int) : Serializable
}
