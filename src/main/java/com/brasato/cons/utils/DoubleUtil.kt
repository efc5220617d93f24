package com.brasato.cons.utils

import java.math.BigDecimal

object DoubleUtil{


    /***
     * 精确加法
     *
     * @param m1
     * @param m2
     * @return 精度之和
     */
    fun add(m1: Float, m2: Float): Float {
        // The value goes through Float.toString, so 0.1f becomes exactly 0.1 rather than its
        // binary expansion. add(0.1f, 0.2f) gives 0.3 before it is narrowed back to Float. NaN or
        // Infinity text makes BigDecimal throw NumberFormatException.
        val b1 = BigDecimal(m1.toString() + "")
        val b2 = BigDecimal(m2.toString() + "")
        val result = b1.add(b2)
        return result.toFloat()
    }

    /***
     * 精确减法
     *
     * @param m1
     * @param m2
     * @return 精度之减
     */
    fun sub(m1: Float, m2: Float): Float {
        val b1 = BigDecimal(m1.toString() + "")
        val b2 = BigDecimal(m2.toString() + "")
        return b1.subtract(b2).toFloat()
    }

    /***
     * 精确乘法
     *
     *
     * @param m1
     * @param m2
     * @return 两个浮点数精确相乘结果
     */
    fun mul(m1: Float, m2: Float): Float {
        val b1 = BigDecimal(m1.toString() + "")
        val b2 = BigDecimal(m2.toString() + "")
        return b1.multiply(b2).toFloat()
    }

    /***
     * 精确除法
     *
     * @param m1
     * @param m2
     * @return 两个浮点数精确相除结果
     */
    fun div(m1: Float, m2: Float, scale: Int): Float {
        // scale is the number of decimal places kept.
        if (scale < 0) {
            throw IllegalArgumentException("Parameter error")
        }
        val b1 = BigDecimal(m1.toString() + "")
        val b2 = BigDecimal(m2.toString() + "")
        // Rounds half up, e.g. div(2f, 3f, 2) = 0.67. A zero m2 throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toFloat()
    }

}
