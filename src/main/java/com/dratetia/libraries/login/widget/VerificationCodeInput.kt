/*
 * A numeric EditText capped at CODE_LENGTH (6) characters. It hands the text to an optional
 * listener whenever an edit leaves exactly that many characters. A TextWatcher added in init makes
 * the check after every change. clearInput empties the field, which fires the watcher with length
 * 0 and so reports nothing.
 */
package com.dratetia.libraries.login.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * An input for an SMS code of CODE_LENGTH digits: once all digits are in, the listener gets the
 * code.
 */
class VerificationCodeInput @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    fun interface OnCompleteListener {
        fun onComplete(code: String)
    }

    private var listener: OnCompleteListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // The length filter cuts off anything typed or pasted past six characters, so the watcher
        // only needs to test for equality.
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Fires on every change that ends at six characters. For example, deleting the
                // last digit and typing it again reports the same code a second time.
                if (s != null && s.length == CODE_LENGTH) {
                    listener?.onComplete(s.toString())
                }
            }
        })
    }

    fun setOnCompleteListener(listener: OnCompleteListener?) {
        this.listener = listener
    }

    fun clearInput() {
        setText("")
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
