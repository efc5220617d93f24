/*
 * Holds one process-wide mutable flag, isKill, initialised to true.
 */
package com.brasato.cons.utils

object SystemGcStatus {
    var isKill = true
}
