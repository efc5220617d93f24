/*
 * Keeps at most one loading dialog open app-wide through the shared dialog field. showDialog first
 * dismisses any existing dialog, then builds a new one that ignores outside touches. It shows the
 * dialog and then replaces its content with an inflated layout that carries the message.
 */
package com.brasato.cons.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.brasato.cons.R
import com.brasato.cons.application.ConsApplication

object LoadingDialog {
    /**
     * The one open dialog, or null once dismissed or when makeDialog got no context.
     */
    var dialog: Dialog? = null
    fun makeDialog(context: Context?): Dialog? {
        if (context == null) return null
        val dialog = AlertDialog.Builder(context, R.style.loading_dialog).create()
        // Swallow the home and search keys while loading
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
                true
            } else false
        }
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    fun showDialog(context: Context, content: String) {
        dismissDialog()
        dialog = makeDialog(context)
        if (dialog != null) {
            // The dialog is shown before setContentView, so the inflated layout replaces what the
            // builder created.
            dialog!!.show()

            val layout =
                LayoutInflater.from(ConsApplication.instance()).inflate(R.layout.loading_process_dialog_color, null) as LinearLayout
            val tv = layout.findViewById<TextView>(R.id.txtLoadingText)
            tv.setText(content)
            dialog!!.setContentView(layout)
        }
    }

    fun dismissDialog() {
        try {
            if (null != dialog) {
                dialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cleared even when dismiss throws, so the next showDialog starts from a clean state.
        dialog = null
    }
}
