/*
 * Callback for a dialog that reports both confirm and cancel.
 */
package com.brasato.cons.utils.alertDialog

interface OnAlertDialogListener2 {
    fun onConfirm()
    fun onCancel()
}
