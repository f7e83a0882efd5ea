/*
 * Shows question labels, with one QuestionLabelProvider drawing each QuestionLabelModel.ListBean
 * item in the list.
 */
package cn.branonex.dratetia.ui.question.adapter

import cn.branonex.dratetia.model.question.QuestionLabelModel
import cn.branonex.dratetia.ui.question.provider.QuestionLabelProvider
import com.dratetia.support.cllistfragment.ListAdapter

class QuestionLabelAdapter : ListAdapter() {

    init {
        register(QuestionLabelModel.ListBean::class.java, QuestionLabelProvider())
    }
}
