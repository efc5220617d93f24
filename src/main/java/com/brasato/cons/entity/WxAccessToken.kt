/*
 * Holds an access token with its expiry, refresh token, scope and ids.
 */
package com.brasato.cons.entity

data class WxAccessToken(
    val access_token: String,
    val expires_in: Int,
    val openid: String,
    val refresh_token: String,
    val scope: String,
    val unionid: String
)
