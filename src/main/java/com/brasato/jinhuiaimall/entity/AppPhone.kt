/*
 * Groups contact details, each part nullable: a PlatTel list, a nested SaleInfo with nickname and
 * username, and one telephone string.
 */
package com.brasato.jinhuiaimall.entity

data class AppPhone (val plat_tel : List<PlatTel>?,    //客服热线
                     val sale_info: SaleInfo?,
                     val telephone:String?

) {
    data class SaleInfo(val nickname: String,
                        val username: String)
}
