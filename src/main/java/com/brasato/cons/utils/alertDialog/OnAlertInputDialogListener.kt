/*
 * Callback for a dialog that hands back the entered text on confirm.
 */
package com.brasato.cons.utils.alertDialog

interface OnAlertInputDialogListener {
    fun onConfirm(content: String)
}
