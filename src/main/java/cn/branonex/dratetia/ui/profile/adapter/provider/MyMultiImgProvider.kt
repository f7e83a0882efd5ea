/*
 * Binds a user-center topic row with three image slots. The width computed in createViewHolder is
 * kept in the provider. On each bind, after the shared parent binding, that width goes to
 * PicLoader together with the three image views.
 */
package cn.branonex.dratetia.ui.profile.adapter.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.branonex.dratetia.R
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.PicLoader
import com.dratetia.libraries.clcommunity.utils.inflateLayout
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils

open class MyMultiImgProvider : MyProvider<MyMultiImgProvider.ViewHolder>() {
    /**
     * Screen width minus 50dp, recomputed on each holder creation. bindData would see 0f if no
     * holder had been created yet.
     */
    private var imageWidth = 0f

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        imageWidth = (ScreenUtils.getScreenWidth(parent.context) - DensityUtils.dp2px(50f)).toFloat()
        return ViewHolder(parent.inflateLayout(R.layout.ctl_forum_provider_item_user_center_topic_multi_img))
    }

    override fun bindData(holder: ViewHolder, model: MainTopicModel) {
        super.bindData(holder, model)
        PicLoader.loadImageUrls(model.imgs, imageWidth, holder.firstImage, holder.secondImage, holder.thirdImage)
    }

    class ViewHolder(itemView: View) : MyItemHolder(itemView) {
        val firstImage: ImageView = itemView.findViewById(R.id.ivPic)
        val secondImage: ImageView = itemView.findViewById(R.id.ivPic1)
        val thirdImage: ImageView = itemView.findViewById(R.id.ivPic2)
    }
}
