/*
 * Pairs two mutable string lists, factory and norms, in one value.
 */
package com.brasato.jinhuiaimall.entity

data class GoodsCate(val factory:MutableList<String>,val norms:MutableList<String>)
