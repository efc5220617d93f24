/*
 * Receives the trimmed amount text after each change that MoneyInput handles.
 */
package com.brasato.cons.utils.moneyInput

interface MoneyInputListener {

    fun onMoneyInput(content:String)

}
