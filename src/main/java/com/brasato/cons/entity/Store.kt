package com.brasato.cons.entity

import java.io.Serializable

/**
 * A store of the logged-in member; saved inside User, so it is Serializable. isChoose marks the
 * current store in a list.
 */
data class Store(
    var id: String,
    var name: String?,
    var address: String?,
    var image: String?,
    var balance: String?,
    var score: String?,
    var status: String,
    var pay_password: String?
) : Serializable {
    var isChoose: Boolean = false
}
