/*
 * Mutable name and tag pair; changing either field changes its hashCode.
 */
package com.brasato.cons.entity

data class TabType(var name : String, var tag : String)
