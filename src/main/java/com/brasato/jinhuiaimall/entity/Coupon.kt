/*
 * Describes one coupon whose values are all strings, plus isChoose, the only var, which defaults
 * to false and can change after construction.
 */
package com.brasato.jinhuiaimall.entity

import java.io.Serializable

data class Coupon (val id : String,
                   val price : String,
                   val full_use : String,
                   val start_date : String,
                   val end_date : String,
                   val status : String,
                   var isChoose:Boolean = false
):Serializable
