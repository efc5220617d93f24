package com.brasato.cons.view.pwdEdit

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.brasato.cons.databinding.DialogInputPwdBinding

/**
 * Asks for the six-digit payment password. It opens at the bottom with the keyboard up; once the
 * sixth digit is typed it closes and hands the password to the listener. iv_choose closes it
 * without a password.
 */
class InputPwdDialog(context: Context) : Dialog(context) {
    private var listener: PayPwdEditText.OnTextFinishListener? = null

    fun setListener(listener: PayPwdEditText.OnTextFinishListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val binding = DialogInputPwdBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        binding.ivChoose.setOnClickListener { dismiss() }
        binding.ppetPwd.setOnTextFinishListener { pwd ->
            dismiss()
            listener?.onFinish(pwd)
        }
        binding.ppetPwd.requestFocus()
    }
}
