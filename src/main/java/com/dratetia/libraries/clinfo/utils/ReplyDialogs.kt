/*
 * Builds option dialogs for reply actions: a one-item delete dialog and a report dialog that lists
 * reasons. Each call returns a new OptionDialog, and the caller handles the selection.
 */
package com.dratetia.libraries.clinfo.utils

import android.content.Context
import com.dratetia.libraries.clui.dialog.OptionDialog
import com.dratetia.libraries.clui.dialog.Options
import com.dratetia.support.clchelunhelper.R

 class ReplyDialogs {
    /**
     * The companion is named factory, so Java callers reach these methods through
     * ReplyDialogs.factory.
     */
    companion object factory {
        fun createDeleteDialog(context: Context, type: Int): OptionDialog {
            var list: ArrayList<Options.Option> = ArrayList()
            // The delete option is given id 1. The type argument does not change the dialog.
            list.add(Options.Option().apply {
                setText("删除回复")
                setId(1)
            })
            return OptionDialog(context, list)
        }


        fun createReportDialog(context: Context?): OptionDialog {
            val options = ArrayList<Options.Option>()

            // These are seven report reasons, from duplicate posts to political content. All use
            // the same blue colour resource and are added in this order.
            val option1 = Options.Option("重复帖", R.color.clcom_forum_dan_blue)
            val option2 = Options.Option("与本会主题不符", R.color.clcom_forum_dan_blue)
            val option3 = Options.Option("违规刷帖、刷回复", R.color.clcom_forum_dan_blue)
            val option4 = Options.Option("广告、骚扰信息", R.color.clcom_forum_dan_blue)
            val option5 = Options.Option("人身攻击、不文明用语", R.color.clcom_forum_dan_blue)
            val option6 = Options.Option("色情、不雅内容", R.color.clcom_forum_dan_blue)
            val option7 = Options.Option("政治、敏感内容", R.color.clcom_forum_dan_blue)

            options.add(option1)
            options.add(option2)
            options.add(option3)
            options.add(option4)
            options.add(option5)
            options.add(option6)
            options.add(option7)
            val dialog = OptionDialog(context, options)
            dialog.setTitle("请选择删除原因、请选择关小黑屋原因")
            return dialog

        }

    }
}
