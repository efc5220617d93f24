/*
 * A countdown that writes the remaining whole seconds into a TextView. The first constructor uses
 * resend mode, which disables clicks until the finish restores them along with "重新发送". The second
 * constructor uses skip mode, which shows the skip string plus the seconds, then the jump string
 * at the finish.
 */
package com.brasato.cons.utils

import android.os.CountDownTimer
import android.widget.TextView
import com.brasato.cons.R

class TimerCount  : CountDownTimer {
    private var isStop = false
    private var isSkip = false
    private var textView: TextView? = null

    /**
     * The extra 500 ms stops truncating division from showing one second less, so 60000 ms starts
     * at 60s instead of 59s.
     */
    constructor(millisInFuture: Long, countDownInterval: Long, textView: TextView) : super(millisInFuture + 500, countDownInterval) {
        this.textView = textView
        this.textView?.isClickable =false
    }

    constructor(millisInFuture: Long, countDownInterval: Long, textView: TextView, isSkip: Boolean) : super(millisInFuture + 500, countDownInterval) {
        this.textView = textView
        this.isSkip = isSkip
    }

    override fun onTick(millisUntilFinished: Long) {
        val millisUntilFinished2 = millisUntilFinished / 1000
        if (isSkip) {
            if (!isStop) {
                textView?.let { it.text = it.context.getString(R.string.app_text_skip) + millisUntilFinished2 + "s" }
            }
        } else {
            textView?.text = millisUntilFinished2.toString() + "s后可重新发送"
        }
    }

    override fun onFinish() {
        if (isSkip) {
           isStop = true
            textView?.setText(R.string.app_text_jump)
        } else {
            textView?.text = "重新发送"
            textView?.isClickable = true
            textView = null
        }
    }

}
