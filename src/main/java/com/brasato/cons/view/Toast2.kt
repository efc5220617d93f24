/*
 * Shows text toasts with a custom layout near the top of the screen, with an optional tick image.
 * All three public entry points go through showToast, which keeps one shared Toast in mToast. A
 * new message cancels the one still showing, so toasts replace each other instead of queueing. The
 * window animation is changed by reading Toast's private fields through reflection. If that fails,
 * the error is printed and the toast still shows with the platform's default animation.
 */
package com.brasato.cons.view

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.brasato.cons.R

import java.lang.reflect.Field

class Toast2(context: Context) : Toast(context) {
    companion object {
        /**
         * Shared by every call; it holds the last toast so the next call can cancel it.
         */
        private var mToast: Toast? = null
        /**
         * A null context makes the call do nothing; otherwise the toast is short and has no tick.
         */
        fun makeText(context: Context? , text: CharSequence) {
            if(context != null)
            showToast(context , text , false , false)
        }

        fun makeLongText(context: Context , text: CharSequence) {
            showToast(context , text , true , false)
        }

        /**
         * needToastOk controls whether the tick image iv_toast_ok is visible (VISIBLE) or removed
         * from layout (GONE).
         */
        fun makeLongTextNeedToastOk(context: Context , text: CharSequence , needToastOk : Boolean) {
            showToast(context , text , true  , needToastOk)
        }

        private fun showToast(context: Context , text: CharSequence , isLong : Boolean , needToastOk : Boolean) {
            if (mToast == null) {
                // Built on the application context so the toast does not hold on to the caller's
                // context.
                mToast = Toast(context.applicationContext)
            }else{
                mToast!!.cancel()
                mToast = Toast(context.applicationContext)
            }
            val inflater = context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val width = windowManager.defaultDisplay.width
            val mainView = inflater.inflate(R.layout.layout_toast , null)
            // Wrap-content sizing lets the text view shrink or grow to fit the message.
            val tvParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val tvToast : TextView = mainView.findViewById(R.id.tv_toast)
            tvToast.layoutParams = tvParams
            tvToast.text = text
            val ivToast : ImageView = mainView.findViewById(R.id.iv_toast_ok)
            if(needToastOk){
                ivToast.visibility = View.VISIBLE
            }else{
                ivToast.visibility = View.GONE
            }
            mToast!!.view = mainView
            // Anchored to the top, offset 300 pixels downward.
            mToast!!.setGravity(Gravity.TOP,0,300)
            if(isLong){
                mToast!!.duration = Toast.LENGTH_LONG
            }else{
                mToast!!.duration = Toast.LENGTH_SHORT
            }
            // The fullscreen layout flag is applied only on SDK 16 and later.
            if (Build.VERSION.SDK_INT >= 16) {
                mToast!!.view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            // Replace the toast's window animation through its hidden TN params
            try {
                // mTN and its mParams are private platform fields. If they are absent, getField
                // throws NoSuchFieldException, which the catch below absorbs.
                val mTN: Any? = getField(mToast!!, "mTN")
                if (mTN != null) {
                    val mParams: Any? = getField(mTN, "mParams")
                    if (mParams != null && mParams is WindowManager.LayoutParams) {
                        val params: WindowManager.LayoutParams = mParams
                        params.windowAnimations = R.style.AnimTop
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            mToast!!.show()
        }

        @Throws(NoSuchFieldException::class, IllegalAccessException::class)
        private fun getField(`object`: Any, fieldName: String): Any? {
            val field: Field = `object`.javaClass.getDeclaredField(fieldName)
            if (field != null) {
                field.isAccessible = true
                return field.get(`object`)
            }
            return null
        }
    }
}
