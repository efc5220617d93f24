/*
 * Builds and shows platform AlertDialogs for confirmation prompts, forwarding button taps to the
 * caller's listener. Every variant calls show() first and only then recolours the buttons, because
 * getButton has no button to return before the dialog is shown. The first variant uses a fixed
 * title resource with the given text as message and a cancel button that does nothing. The second
 * shows a caller-given title and content with only a confirm button.
 */
package com.brasato.cons.utils.alertDialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.brasato.cons.R

class AlertDialogUtil {
    fun showDialog(context: Context, title: String, listener: OnAlertDialogListener) {
        AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_text_AlertDialog_title))
                .setMessage(title)
                .setPositiveButton(context.getString(R.string.app_text_AlertDialog_ok), DialogInterface.OnClickListener { _, _ -> listener.onConfirm() })
                .setNegativeButton(context.getString(R.string.app_text_AlertDialog_cancel), DialogInterface.OnClickListener { _, _ -> })
                .show(

                ).apply {
                    getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.resources.getColor(R.color.app_color_text))
                    getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.resources.getColor(R.color.app_color_text))
                }

    }

    fun showDialog(context: Context, title: String, content: String, listener: OnAlertDialogListener) {
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(context.getString(R.string.app_text_AlertDialog_ok), DialogInterface.OnClickListener { _, _ -> listener.onConfirm() })
                .show()
                .apply {
                    getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.resources.getColor(R.color.app_color_text))
                    getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.resources.getColor(R.color.app_color_text))
                }
    }

    /**
     * Unlike showDialog, the cancel button reaches onCancel; back presses and outside taps still
     * reach neither callback.
     */
    fun showDialog2(context: Context, title: String, listener: OnAlertDialogListener2) {
        AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_text_AlertDialog_title))
                .setMessage(title)
                .setPositiveButton(context.getString(R.string.app_text_AlertDialog_ok), DialogInterface.OnClickListener { _, _ -> listener.onConfirm() })
                .setNegativeButton(context.getString(R.string.app_text_AlertDialog_cancel), DialogInterface.OnClickListener { _, _ -> listener.onCancel() })
                .show()
                .also {
                    it.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.resources.getColor(R.color.app_color_text))
                    it.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.resources.getColor(R.color.app_color_text))
                }
    }
}
