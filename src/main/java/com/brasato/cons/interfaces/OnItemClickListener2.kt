/*
 * Callback contract for click and long-click on a list position.
 */
package com.brasato.cons.interfaces

import android.view.View

interface OnItemClickListener2 {
    fun onItemClick(view: View, position: Int)
    fun onItemLongClick(view: View, position: Int)
}
