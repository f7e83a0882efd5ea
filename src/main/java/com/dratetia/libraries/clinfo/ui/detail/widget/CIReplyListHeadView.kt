/*
 * A reply header for lists that hides the admire button after the base bind, but only while the
 * view model's replyRequest holds a value.
 */
package com.dratetia.libraries.clinfo.ui.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dratetia.libraries.clinfo.ui.detail.vm.CIBaseReplyViewModel
import com.dratetia.support.clchelunhelper.data.user.CommonBinder
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

class CIReplyListHeadView : CIBaseReplyHeadView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun bindReply(binder: CommonBinder?, model: ReplyToMeModel, viewModelCI: CIBaseReplyViewModel) {
        super.bindReply(binder, model, viewModelCI)
        // When replyRequest is null, the button keeps its earlier visibility, which on a reused
        // view may be GONE from a previous bind.
        if (viewModelCI.replyRequest.value != null) {
            admire.visibility = View.GONE
            refreshAdmire(model)
        }
    }

}
