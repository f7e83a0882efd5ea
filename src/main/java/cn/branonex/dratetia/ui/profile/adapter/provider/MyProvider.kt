package cn.branonex.dratetia.ui.profile.adapter.provider

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel

/**
 * Base of the user's own topic rows: bindData does the shared binding (content, card, tags,
 * create time); a row that shows its media or title its own way overrides it and calls super.
 */
abstract class MyProvider<VH : MyItemHolder> : MainTopicProvider<VH>() {

    final override fun bindViewHolder(holder: VH, c: MainTopicModel) {
        bindData(holder, c)
    }

    override fun bindData(holder: VH, model: MainTopicModel) {
        super.bindViewHolder(holder, model)
    }

    fun sourceTag(): String? = super.sourceTag
}
