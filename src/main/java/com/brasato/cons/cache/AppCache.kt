/*
 * Holds process-wide state in one companion object: mutable flags, token and location strings that
 * any caller can read or overwrite, and fixed constants for WeChat, image paths, paging, response
 * keys, result codes, extra tags, time bounds, goods kinds and order statuses. The vars live in
 * memory only, so every reader sees the last write, and all of them return to their initial values
 * when the process restarts.
 */
package com.brasato.cons.cache

class AppCache {


    companion object {


        /**
         * Shared flags, false until some caller sets them.
         */
        var isNeedTag = false
        var isLogin = false
        var isChangeLanguage = false
        var isChangeLanguageHomePop = false

        var isOneStartApp = false

        val app_type = "user"
        val app_type2 = "store"

        val wx_appid = "WX_APP_ID_PLACEHOLDER"
        val wx_secret = "WX_SECRET_PLACEHOLDER"
        val wx_cxc_id = "WX_MINI_PROGRAM_ID_PLACEHOLDER"
        val wx_cxc_path = "/pages/product/detail?id="
        val wx_appok = "finishPayok"

        val default_url = "http://p4.so.qhimgs1.com/t0136b341b567bc0e7a.jpg"

        val add_img = "add_img"
        val image_cache = "image_cache"


        val default_img_path = "/img_all/"


        val per_page = 20

        /**
         * Empty until assigned.
         */
        var qiniuToken = ""

        /**
         * Coordinates are kept as strings and are empty until a location is written.
         */
        var current_address_longitude = ""
        var current_address_latitude = ""


        val normal = 1
        val circle = 2
        val Round = 3
        val Round2 = 4

        val code_200 = 1
        val code_210 = 210
        val code_1003 = 1003

        /**
         * Key names to look up in response payloads, not code values.
         */
        val code = "code"
        val data = "data"
        val lists = "lists"
        val msg = "msg"
        val total_page = "total_page"

        /**
         * Unlike the other tags, these two are var, so a change by one caller is seen by every
         * caller.
         */
        var tag_isReture = "isReture"
        var tag_requestCode = 101
        val tag_needLogin = "needLogin"
        val tag_closecurr = "tag_closecurr"
        val tag_value = "tag_value"
        val tag_url = "tag_url"

        /**
         * Both bounds are zero-padded, so comparing them as strings gives the same order as
         * comparing the times.
         */
        val time_start = "1900-01-01 00:00"
        val time_end =  "2199-01-01 00:00"

        val goods_type_ordinary = 1
        val goods_type_kill =  2
        val goods_type_group =  3

        /**
         * These reuse 1 to 3 from the goods types above, so the value alone doesn't tell which set
         * it belongs to.
         */
        val goods_go_type_collection = 1
        val goods_go_type_often = 2
        val goods_go_type_vip = 3



        val order_type_all : String = ""
        val order_type_unpay : String = "no-pay"
        val order_type_share : String = "wait-share"
        val order_type_wait_deliver : String = "payed"
        val order_type_wait_get : String = "delivery"
        val order_type_wait_comment : String = "received"

        val order_type_done : String = "done"
        val order_type_cancel :String = "cancel"
        val order_type_audit :String = "refund"
        val order_type_audit_no :String = "no-refund"


        //订单售后
        val order_type_audit_wait :String = "applying"                            //待审核
        val order_type_audit_accept :String = "accept-refund"                     //审核通过
        val order_type_audit_refused :String = "refuse-refund"                    //审核拒绝
        val order_type_audit_return_ing :String = "refunding"                     //退款中
        val order_type_audit_return_ed :String = "refunded"                       //已退款


    }



}
