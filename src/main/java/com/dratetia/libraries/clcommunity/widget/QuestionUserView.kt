/*
 * Inflates the question-user layout into this constraint layout and keeps its head image and name
 * text views, though nothing here fills them with content.
 */
package com.dratetia.libraries.clcommunity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dratetia.libraries.clcommunity.R

class QuestionUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val headImage: ImageView
    private val nameText: TextView

    init {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the findViewById lookups below must come after this call.
        View.inflate(context, R.layout.cc_question_user, this)
        headImage = findViewById(R.id.ivHead)
        nameText = findViewById(R.id.tvName)
    }
}
