/*
 * A concrete question home list that gets its view model from ViewModelProvider, turns
 * pull-to-refresh back on after the base class disables it, and loads by reloading the first page.
 */
package cn.branonex.dratetia.ui.main.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import cn.branonex.dratetia.ui.main.vm.QuestionMainItemViewModel
import kotlin.jvm.JvmStatic

class FragmentQuestionHome : FragmentMyQuestionHomeList<QuestionMainItemViewModel>() {

    companion object FACTORY {
        @JvmStatic
        fun newInstance(): FragmentQuestionHome {
            val args = Bundle()
            val fragment = FragmentQuestionHome()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewReady(bundle: Bundle?) {
        super.onViewReady(bundle)
        // This undoes the base class's setEnabled(false), so it must come after the super call.
        mPtrRefresh.setEnabled(true)
    }

    override fun loadData() {
        vm.reloadFirstPage()
    }

    override fun createViewModel(): QuestionMainItemViewModel {
        return ViewModelProvider(this).get(QuestionMainItemViewModel::class.java)
    }

    override fun onViewModelReady() {}
}
