/*
 * Shows centred PopupWindow dialogs over an activity, dimming its background to 0.5 alpha while
 * open and restoring 1.0 from the dismiss listener. Both showPop overloads funnel into showPopAll,
 * which picks a layout by whether content is empty and wires two buttons to the
 * OnAlertDialogListener. showInputPop reuses the plain layout with its input field shown, and
 * hands the trimmed text onward only when it is 11 characters long and starts with 1.
 */
package com.brasato.cons.utils.alertDialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.brasato.cons.R
import com.brasato.cons.base.BasicActivity
import com.brasato.cons.utils.SystemUtil
import com.brasato.cons.view.Toast2

object DefaultPopUtil {
    fun showPop(activity: BasicActivity, viewP: View, title: String, listener: OnAlertDialogListener) {
        // An empty content string selects the single-message layout in showPopAll.
        showPopAll(activity, viewP, title, "", listener)
    }

    fun showPop(activity: BasicActivity, viewP: View, title: String, content: String, listener: OnAlertDialogListener) {
        showPopAll(activity, viewP, title, content, listener)
    }

    fun showPopAll(activity: BasicActivity, viewP: View, title: String, content: String, listener: OnAlertDialogListener) {
        // Held outside the try so the catch can still dismiss a window that was created before the
        // failure.
        var popup: PopupWindow? = null
        try {
            val view: View = if (content.isNotEmpty()) {
                LayoutInflater.from(activity).inflate(R.layout.layout_pop_default2, null)
            } else {
                LayoutInflater.from(activity).inflate(R.layout.layout_pop_default, null)
            }
            // Dimmed before the window exists; if anything later throws, the catch restores full
            // alpha, since the dismiss listener may not be set yet.
            SystemUtil.backgroundAlpha(activity, 0.5f)
            val window = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            popup = window
            window.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            // Clipping is turned off on API 23 and on API 28 and above, letting the window extend
            // past the screen bounds; other versions keep the default.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                window.isClippingEnabled = false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.isClippingEnabled = false
            }
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Focusable plus outside-touchable lets an outside tap or the back key dismiss the
            // popup, which runs the dismiss listener and restores the background.
            window.isFocusable = true
            window.isOutsideTouchable = true
            window.animationStyle = R.style.pop_anim
            window.showAtLocation(viewP, Gravity.CENTER, 0, 0)
            window.setOnDismissListener { SystemUtil.backgroundAlpha(activity, 1.0f) }//dismiss时恢复背景的透明度
            val tv_title = view.findViewById<View>(R.id.tv_title) as TextView
            val tv_content = view.findViewById<View>(R.id.tv_content) as TextView
            val tv_cancel = view.findViewById<View>(R.id.tv_cancel) as TextView
            val tv_ok = view.findViewById<View>(R.id.tv_ok) as TextView
            tv_title.text = title
            // With content the roles swap: the cancel view, relabelled to leave, dismisses and
            // confirms, while the ok view, relabelled to keep paying, only dismisses.
            if (content.isNotEmpty()) {
                tv_content.visibility = View.VISIBLE
                tv_content.text = content
                tv_cancel.text = "确认离开"
                tv_ok.text = "继续支付"
                tv_cancel.setOnClickListener {
                    window.dismiss()
                    listener.onConfirm()
                }
                tv_ok.setOnClickListener { window.dismiss() }
            } else {
                // Without content the buttons keep their layout labels and ok is the one that
                // confirms.
                tv_content.visibility = View.GONE
                tv_cancel.setOnClickListener { window.dismiss() }
                tv_ok.setOnClickListener {
                    window.dismiss()
                    listener.onConfirm()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SystemUtil.backgroundAlpha(activity, 1.0f)
            runCatching { popup?.dismiss() }
        }
    }

    fun showInputPop(activity: BasicActivity, viewP: View, title: String, hint: String, listener: OnAlertInputDialogListener) {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_default, null)
        SystemUtil.backgroundAlpha(activity, 0.5f)
        val window = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            window.isClippingEnabled = false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.isClippingEnabled = false
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isFocusable = true
        window.isOutsideTouchable = true
        window.animationStyle = R.style.pop_anim
        window.showAtLocation(viewP, Gravity.CENTER, 0, 0)
        window.setOnDismissListener {
            SystemUtil.backgroundAlpha(activity, 1.0f)
        }//dismiss时恢复背景的透明度
        val tv_title = view.findViewById<View>(R.id.tv_title) as TextView
        val tv_cancel = view.findViewById<View>(R.id.tv_cancel) as TextView
        val tv_ok = view.findViewById<View>(R.id.tv_ok) as TextView
        val et_content = view.findViewById<View>(R.id.et_content) as EditText
        tv_title.text = title
        // et_content is made visible here, so the same layout serves both plain and input popups.
        et_content.visibility = View.VISIBLE
        et_content.hint = hint
        tv_cancel.setOnClickListener { window.dismiss() }
        tv_ok.setOnClickListener {
            val content = et_content.text.toString().trim()
            // Accepts only trimmed text of exactly 11 characters beginning with 1: "12345678901"
            // passes and closes the popup, while "0123456789" or an empty field shows a toast and
            // keeps it open.
            if (TextUtils.isEmpty(content) || !(content.length == 11 && content.startsWith("1"))) {
                Toast2.makeText(activity, activity.getString(R.string.app_text_phone_correct),)
                return@setOnClickListener
            } else {
                window.dismiss()
                listener.onConfirm(content)
            }
        }
    }
}
