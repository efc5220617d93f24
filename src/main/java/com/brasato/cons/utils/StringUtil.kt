/*
 * String helpers that count substring occurrences, drop a trailing ".0" from a Float's text, and
 * format a Float to two decimals.
 */
package com.brasato.cons.utils

import java.text.DecimalFormat

object StringUtil {

    var counter = 0

    /**
     * 统计str2在str1中出现的次数
     *
     * @param str1  被查找的字符串
     *
     * @param str2     要统计的字符串
     *
     * @param isOne 是否第一次运行
     *
     * @return 含有str2数据的个数
     */
    fun countStr(str1: String, str2: String, isOne: Boolean): Int {
        // counter is shared object state, so callers pass isOne true to reset it, and the
        // recursion passes false so the count accumulates. Example: "abab" with "ab" gives 2.
        if (isOne) counter = 0
        if (str1.indexOf(str2) == -1) {
            return 0
        } else if (str1.indexOf(str2) != -1) {
            counter++
            val str = str1.substring(str1.indexOf(str2) + str2.length)
            countStr(str, str2, false)
        }
        return counter
    }

    fun toNo0(money: Float): String {
        return money.toString().removeSuffix(".0")
    }

    fun doubleto2(f: Float): String {
        //格式化小数
        val df = DecimalFormat("######0.00")
        return df.format(f)
    }
}
