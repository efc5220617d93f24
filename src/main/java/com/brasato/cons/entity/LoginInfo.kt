/*
 * Holds immutable login credentials that Java serialization can write.
 */
package com.brasato.cons.entity

import java.io.Serializable

data class LoginInfo(val oauth_id : String ,  val token : String, val refresh_token : String) : Serializable
