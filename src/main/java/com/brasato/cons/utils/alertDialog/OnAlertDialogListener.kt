/*
 * Callback for a dialog whose only reported outcome is confirmation.
 */
package com.brasato.cons.utils.alertDialog

interface OnAlertDialogListener {
    fun onConfirm()

}
