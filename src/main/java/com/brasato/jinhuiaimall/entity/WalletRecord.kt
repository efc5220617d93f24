/*
 * One wallet change: amount, time, note, resulting balance and status, all strings.
 */
package com.brasato.jinhuiaimall.entity

data class WalletRecord(
        val bill_money: String,//变动金额
        val create_time: String,//变动时间
        val remark: String,//说明
        val money: String,//钱包余额
        val status: String
)
