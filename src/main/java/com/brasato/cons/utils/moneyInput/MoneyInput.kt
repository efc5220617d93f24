/*
 * Attaches TextWatchers to an EditText that keep a typed money amount to one dot and at most two
 * decimals, with no leading dot, by trimming the text with setText and putting the cursor back
 * inside the new length. The overloads that take a balance also copy the text in beforeTextChanged
 * and put it back when the parsed amount exceeds the balance. One of them reports the final text
 * to a MoneyInputListener, and two set a button's selected state. All checks run in onTextChanged,
 * and each call adds another watcher to the field.
 */
package com.brasato.cons.utils.moneyInput

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.brasato.cons.utils.StringUtil

object MoneyInput {
    // Rejects a leading dot, a second dot and a third decimal digit
    fun setTextChangedListener(et_content: EditText) {
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Checks run here, not in afterTextChanged; each setText below calls back into this
            // method, so the shortened text goes through these checks again.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val str = charSequence.toString()
                // A dot typed first, such as ".5", empties the field.
                if (str.startsWith(".")) {
                    et_content.setText("")
                    return
                }

                // With no dot nothing is trimmed, so the cursor is left where it is.
                if (!str.contains(".")) return

                // Read before any setText below changes the text, so the position can be put back
                // afterwards.
                val pointIndex1 = et_content.selectionStart

                // A second dot is dropped along with the last character: "1.2." becomes "1.2".
                if (StringUtil.countStr(str, ".", true) > 1) {
                    et_content.setText(str.subSequence(0, str.length - 1))
                } else {
                    val texts = str.split(".")

                    // Split on the single dot: "12.345" gives "12" and "345", so the text is cut
                    // to "12.34".
                    if (texts.size == 2 && texts[1].length == 3) {
                        et_content.setText(str.substring(0, str.length - 1))
                    }
                }
                val length = et_content.length()

                // Keeps the old cursor only while it is below the new length, and otherwise uses
                // the end: reaching "12.345" with the cursor at 6 leaves length 5, so the cursor
                // goes to 5.
                val pointIndex = if (pointIndex1<=length-1) { pointIndex1
                } else length
                et_content.setSelection(pointIndex)

            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
    }


    // Same as above, and restores the previous text when the amount exceeds balance
    fun setTextChangedListener(et_content: EditText, balance: Double) {
        // Shared by this watcher's callbacks: it holds the text as it was before the edit, so an
        // amount over balance can be restored.
        var beforeText = ""
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                beforeText = charSequence.toString()
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val str = charSequence.toString()
                // There is no early return here, so the balance check below also runs on amounts
                // without a dot.
                if (str.startsWith(".")) {
                    et_content.setText("")
                } else if (str.contains(".")) {
                    val pointIndex1 = et_content.selectionStart

                    if (StringUtil.countStr(str, ".", true) > 1) {
                        et_content.setText(str.subSequence(0, str.length - 1))
                    } else {
                        val texts = str.split(".")

                        if (texts.size == 2 && texts[1].length == 3) {
                            et_content.setText(str.substring(0, str.length - 1))
                        }
                    }
                    val length = et_content.length()

                    val pointIndex = if (pointIndex1<=length-1) { pointIndex1
                    } else length
                    et_content.setSelection(pointIndex)
                }

                // Reads the field again so the balance test sees the text after any trimming
                // above.
                val value = et_content.text.toString().trim()
                // With balance 50, typing "100" after "10" puts "10" back. That setText re-enters
                // the watcher, whose beforeTextChanged stores the rejected "100" in beforeText, so
                // the selection below becomes 3 - 1 = 2, the end of "10".
                if (!TextUtils.isEmpty(value) && value.toDouble() > balance) {
                    et_content.setText(beforeText)
                    et_content.setSelection(beforeText.length -1)
                }
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
    }

    /**
     * Works like the balance overload, then hands the resulting text to moneyInputListener on
     * every text change.
     */
    fun setTextChangedListener(
        et_content: EditText,
        balance: Double,
        moneyInputListener: MoneyInputListener
    ) {
        var beforeText = ""
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                beforeText = charSequence.toString()
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val str = charSequence.toString()
                if (str.startsWith(".")) {
                    et_content.setText("")
                } else if (str.contains(".")) {
                    val pointIndex1 = et_content.selectionStart
                    if (StringUtil.countStr(str, ".", true) > 1) {
                        et_content.setText(str.subSequence(0, str.length - 1))
                    } else {
                        val texts = str.split(".")
                        if (texts.size == 2 && texts[1].length == 3) {
                            et_content.setText(str.substring(0, str.length - 1))
                        }
                    }
                    val length = et_content.length()
                    val pointIndex = if (pointIndex1<=length-1) { pointIndex1 } else length
                    et_content.setSelection(pointIndex)
                }

                val value = et_content.text.toString().trim()
                if (!TextUtils.isEmpty(value) && value.toDouble() > balance) {
                    et_content.setText(beforeText)
                    et_content.setSelection(beforeText.length -1 )

                }
                // Reports the text after trimming and any balance restore; the nested pass started
                // by each setText above reports too, so one keystroke may call the listener more
                // than once.
                moneyInputListener.onMoneyInput(et_content.text.toString().trim())
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
    }

    // Selects btn_ok while the amount is above 1
    fun setTextChangedListener(et_content: EditText, btn_ok: Button, balance: Double) {
        var beforeText = ""
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                beforeText = charSequence.toString()
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val str = charSequence.toString()
                if (str.startsWith(".")) {
                    et_content.setText("")
                } else if (str.contains(".")) {
                    val pointIndex1 = et_content.selectionStart
                    if (StringUtil.countStr(str, ".", true) > 1) {
                        et_content.setText(str.subSequence(0, str.length - 1))
                    } else {
                        val texts = str.split(".")
                        if (texts.size == 2 && texts[1].length == 3) {
                            et_content.setText(str.substring(0, str.length - 1))
                        }
                    }
                    val length = et_content.length()

                    val pointIndex = if (pointIndex1<=length-1) { pointIndex1 } else length
                    et_content.setSelection(pointIndex)
                }

                val value = et_content.text.toString().trim()
                if (!TextUtils.isEmpty(value) && value.toDouble() > balance) {
                    et_content.setText(beforeText)
                    et_content.setSelection(beforeText.length -1)
                }
                // Uses value as read before any balance restore; an empty amount or one up to 1
                // clears the selection, so "1" is unselected and "1.01" is selected.
                btn_ok.isSelected = !(TextUtils.isEmpty(et_content.text.toString().trim()) || value.toDouble()<=1)
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
    }
    // Selects btn_ok while the amount is at least 1
    fun setTextChangedListener2(et_content: EditText, btn_ok: Button, balance: Double) {
        var beforeText = ""
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                beforeText = charSequence.toString()
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val str = charSequence.toString()
                if (str.startsWith(".")) {
                    et_content.setText("")
                } else if (str.contains(".")) {
                    val pointIndex1 = et_content.selectionStart
                    if (StringUtil.countStr(str, ".", true) > 1) {
                        et_content.setText(str.subSequence(0, str.length - 1))
                    } else {
                        val texts = str.split(".")
                        if (texts.size == 2 && texts[1].length == 3) {
                            et_content.setText(str.substring(0, str.length - 1))
                        }
                    }
                    val length = et_content.length()

                    val pointIndex = if (pointIndex1<=length-1) { pointIndex1 } else length
                    et_content.setSelection(pointIndex)
                }

                val value = et_content.text.toString().trim()
                if (!TextUtils.isEmpty(value) && value.toDouble() > balance) {
                    et_content.setText(beforeText)
                    et_content.setSelection(beforeText.length -1)
                }
                // Same test as above, but 1 itself now counts: "1" selects the button and "0.99"
                // does not.
                btn_ok.isSelected = !(TextUtils.isEmpty(et_content.text.toString().trim()) || value.toDouble()<1)
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
    }
}
