/*
 * Serializing a user also writes member and any non-null store, so both types must implement
 * Serializable, as Member does.
 */
package com.brasato.cons.entity

import java.io.Serializable

data class User(var token: String, var refresh_token: String, var member: Member, var store: Store?,
                var coupon_num : String?,                /*优惠券个数*/ var sign : String? ) : Serializable {
    data class Member(var id: String, var nickname: String, var mobile: String):Serializable

}
