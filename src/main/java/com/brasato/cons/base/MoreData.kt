/*
 * Pairs one page of list items with a Long count, which starts at zero.
 */
package com.brasato.cons.base

class MoreData<T> {
    var list: List<T>? = null
    var count: Long = 0
}
