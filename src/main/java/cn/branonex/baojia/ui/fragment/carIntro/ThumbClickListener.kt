/*
 * When the thumbnail is clicked, shows the activity's main player and plays this listener's video
 * in it. The video is also recorded as current, so the Wi-Fi prompt can replay it.
 */
package cn.branonex.baojia.ui.fragment.carIntro

import android.view.View
import cn.branonex.baojia.model.VideoInfoModel
import com.dratetia.libraries.clui.multitype.ItemList

class ThumbClickListener constructor(private val model: VideoInfoModel, boundModel: VideoInfoModel, private val activity: VideoListActivity, private val items: ItemList) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.mainVideoPlayer.visibility = View.VISIBLE
        activity.currentVideo = model
        activity.mainVideoPlayer.startPlay(model.video_url, model.title, model.video_cover, model.video_duration, false)
    }
}
