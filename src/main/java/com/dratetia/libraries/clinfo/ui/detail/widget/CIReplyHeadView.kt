/*
 * A reply header whose admire button is always hidden after binding. The base bind runs first,
 * then the button's text and selected state are synced to the model and the button is set to GONE.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseReplyViewModel
import com.dratetia.support.clchelunhelper.data.user.CommonBinder
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

class CIReplyHeadView : CIBaseReplyHeadView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun bindHiddenAdmire(model: ReplyToMeModel) {
        refreshAdmire(model)
        admire.visibility = View.GONE
    }

    override fun bindReply(binder: CommonBinder?, model: ReplyToMeModel, viewModelCI: CIBaseReplyViewModel) {
        super.bindReply(binder, model, viewModelCI)
        bindHiddenAdmire(model)
    }

    /**
     * Skips the redraw while the button is hidden, which is its state after every bindReply in
     * this class.
     */
    fun refreshVisibleAdmire(model: ReplyToMeModel) {
        if (admire.visibility == View.VISIBLE) {
            refreshAdmire(model)
        }
    }

}
