/*
 * Shows the launching intent's "content" text in a view and wires two buttons: one puts that same
 * text on the clipboard and confirms with a toast, the other closes the screen.
 */
package com.brasato.cons.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brasato.cons.databinding.ActivityErrorBinding
import com.brasato.cons.view.Toast2

/**
 * Shows the error text passed as extra "content", which the user can copy.
 */
class ErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra becomes an empty string, so both the view and the clipboard get ""
        // rather than null.
        val content = intent.getStringExtra("content") ?: ""
        binding.tvContent.text = content
        binding.btnCopy.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The copy button uses the text read once at creation; "error" is only the clip's
            // label.
            clipboard.setPrimaryClip(ClipData.newPlainText("error", content))
            Toast2.makeText(this, "已复制")
        }
        binding.btnOk.setOnClickListener { finish() }
    }
}
