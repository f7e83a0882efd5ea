/*
 * Binds VideoTopic items to full-screen short-video pages in a multitype list. Each bind starts
 * playback of the item's url through VideoPlayerHelper, sizes the cover image and fills in the
 * counts, tags and author row. It also wires every button to the activity-scoped
 * VideoListViewModel, ClickReporter or the courier router. Likes and follows change the VideoTopic
 * in place, rebind only the affected views and post ItemChangedEvent or FollowChangedEvent so
 * other screens can update. Partial rebinds come through the payload overload. Detach and recycle
 * release the page's player, and recycle also stops the url recorded at bind time.
 */
package com.dratetia.libries.clvideolist.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dratetia.libraries.clcommunity.event.FollowChangedEvent
import com.dratetia.libraries.clcommunity.event.ItemChangedEvent
import com.dratetia.libraries.clcommunity.ui.detail.helper.TopicManageHelper
import com.dratetia.libraries.clcommunity.utils.CommunityUtils
import com.dratetia.libraries.clcommunity.utils.NumberFormatter
import com.dratetia.libraries.clcommunity.widget.dialog.CommunityBlockedDialog
import com.dratetia.libraries.clui.annotation.ResourceName
import com.dratetia.libraries.clui.multitype.ItemProvider
import com.dratetia.libraries.clui.multitype.list.holder.BaseHolder
import com.dratetia.libraries.clui.playLikeAnimation
import com.dratetia.libries.clvideolist.R
import com.dratetia.libries.clvideolist.VideoReplyFragment
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import com.dratetia.libries.clvideolist.helper.ActivityHelper
import com.dratetia.libries.clvideolist.helper.AdminHelper
import com.dratetia.libries.clvideolist.helper.ClickReporter
import com.dratetia.libries.clvideolist.helper.CoverUtils
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.libries.clvideolist.helper.VideoListHelper
import com.dratetia.libries.clvideolist.helper.VideoPlayerHelper
import com.dratetia.libries.clvideolist.model.VideoTopic.VideoLabel as TagWrapper
import com.dratetia.libries.clvideolist.model.VideoTopic
import com.dratetia.libries.clvideolist.vm.VideoListViewModel
import com.dratetia.libries.clvideolist.widget.ProductGuideView
import com.dratetia.libries.clvideolist.widget.TimerProgress
import com.dratetia.libries.clvideolist.widget.VideoRootViewGroup
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity
import com.dratetia.support.clchelunhelper.helper.ActionHelper
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.flexbox.FlexboxLayout
import org.greenrobot.eventbus.EventBus
import account.core.data.user.session.UserSession

open class VideoProvider(
    private val activity: FragmentActivity,
    val pos: String?,
    val from: String?
) : ItemProvider<VideoTopic, VideoProvider.VideoHolder>() {

    /**
     * Resolved on first use from the hosting activity, so every provider and screen in that
     * activity shares one VideoListViewModel. NONE skips locking, which relies on access happening
     * only from the main thread.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(activity).get(VideoListViewModel::class.java)
    }

    /**
     * Holds the views of one page, each tagged with its layout view name through ResourceName.
     * playerView is the only nullable view, and every use of it goes through a safe call.
     */
    class VideoHolder(itemView: View?) : BaseHolder(itemView) {

        @ResourceName("player_view")
        var playerView: PlayerView? = null

        @ResourceName("video_image")
        lateinit var image: SimpleDraweeView

        @ResourceName("video_send_post")
        lateinit var sendPost: View

        @ResourceName("video_control_progress")
        lateinit var progress: TimerProgress

        @ResourceName("video_title")
        lateinit var title: TextView

        @ResourceName("video_name")
        lateinit var name: TextView

        @ResourceName("video_avatar")
        lateinit var avatar: SimpleDraweeView

        @ResourceName("video_admire")
        lateinit var admire: TextView

        @ResourceName("video_comment")
        lateinit var comment: TextView

        @ResourceName("video_share")
        lateinit var share: TextView

        @ResourceName("iv_control_play")
        lateinit var playControl: AppCompatImageView

        @ResourceName("productView")
        lateinit var mProductView: ProductGuideView

        @ResourceName("video_lis")
        lateinit var mVideoLis: VideoRootViewGroup

        @ResourceName("ivFocus")
        lateinit var ivFocus: ImageView

        @ResourceName("ivMore")
        lateinit var ivMore: ImageView

        @ResourceName("topic_tags")
        lateinit var mTagView: FlexboxLayout

        @ResourceName("tvManage")
        lateinit var tvManage: TextView

        /** The video url of the item last bound to this holder. */
        var boundUrl: String = ""

        /**
         * Fires the listener that bindViewHolder set on the comment view, so it opens the replies
         * for whatever item is currently bound.
         */
        fun clickComment() {
            comment.performClick()
        }

        /** Marks a video that was just posted: the page blinks once. */
        fun highlight() {
            // Fades the whole page to 40% opacity over 200 ms, then back to full opacity over
            // another 200 ms once the first animation ends.
            itemView.animate().alpha(0.4f).setDuration(200).withEndAction {
                itemView.animate().alpha(1f).setDuration(200).start()
            }.start()
        }
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoHolder {
        return VideoHolder(inflater.inflate(R.layout.cl_video_list_item, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun bindViewHolder(holder: VideoHolder, item: VideoTopic) {
        // Recorded even when there is no video (as an empty string), so onViewRecycled always
        // stops the url of the item last bound, not an older one.
        holder.boundUrl = item.video?.url ?: ""
        item.video?.let { video ->
            val url = video.url ?: ""
            // Playback starts on every bind. The pause overlay is hidden to match, because
            // PlayControlToggle treats a visible overlay as paused.
            VideoPlayerHelper.builder.play(url, holder.itemView.context)
            holder.playControl.visibility = View.GONE
            val cover = if (video.cover.isNullOrEmpty()) {
                // With no cover given, the image url is built by replacing ".mp4" in the video url
                // with ".jpg".
                video.url?.replace(".mp4", ".jpg")
            } else {
                video.cover
            }
            cover?.let {
                val size = CoverUtils.sizeOf(cover)
                var width = ScreenUtils.screenWidth(holder.itemView.context)
                var height = LoginChecker.screenHeight(holder.itemView.context)
                // fit the cover's aspect ratio into the screen
                if (!size.isEmpty()) {
                    val aspectRatio = size.width.toFloat() / size.height
                    // The test is cover ratio over screen ratio, minus 1, above zero, so a cover
                    // wider than the screen keeps full width and gets a shorter height. Example: a
                    // 1280x720 cover with width 1080 and starting height 2160 gives 1.78 / 0.5 - 1
                    // = 2.56, so height becomes 1080 / 1.78 = 607. A narrower cover keeps its
                    // height and its width shrinks instead.
                    if (aspectRatio / (width.toFloat() / height) - 1 > 0) {
                        height = (ScreenUtils.screenWidth(holder.itemView.context) / aspectRatio).toInt()
                    } else {
                        width = (ScreenUtils.screenHeight(holder.itemView.context) * aspectRatio).toInt()
                    }
                }
                // Writes the size into the existing params and sets them back, so the view lays
                // itself out again with the new size.
                holder.image.layoutParams.let {
                    it.width = width
                    it.height = height
                    holder.image.layoutParams = it
                }
                holder.image.setImageURI(cover)
            }
        }

        holder.name.text = "@" + item.user?.nick.toString()
        holder.title.text = (if (item.title.isNullOrEmpty()) {
            item.content
        } else {
            item.title
        })?.let {
            // Titles longer than 50 characters are cut to their first 50. Content stands in when
            // the title is null or empty.
            if (it.length > 50) {
                it.substring(0, 50)
            } else {
                it
            }
        }.toString()

        holder.ivMore.setOnClickListener {
            // The last argument is false here and true for the share button, so the same share
            // call runs in two modes.
            viewModel.doShare(item, pos, from, false)
        }

        holder.avatar.setImageURI(item.user?.avatar)
        bindAdmires(holder, item)
        bindShares(holder, item)
        bindComments(holder, item)
        bindProduct(holder, item)
        bindFollow(holder, item)

        // Listeners are replaced on every bind, so a recycled holder never acts on the item it
        // showed before.
        holder.comment.setOnClickListener(CommentClickListener(item, holder))
        holder.share.setOnClickListener {
            ClickReporter.report(CommunityUtils.getContext(holder), "cl_shortvideo_share", item.reportKey)
            viewModel.doShare(item, pos, from, true)
        }
        holder.sendPost.setOnClickListener(ReplyClickListener(holder, item))
        holder.admire.setOnClickListener { view ->
            onAdmireClick(view, item, holder)
        }
        // The first callback toggles play and pause. The second gets a touch point and likes the
        // video with the animation drawn at that point. The third posts a PostEvent.
        holder.mVideoLis.setCallbacks(
            PlayControlToggle(holder),
            { x, y ->
                admireWithAnim(item, holder, x.toInt(), y.toInt())
            },
            EventPostAction
        )
        // Its 6 dp intrinsic size becomes the gap between tags, both across and between rows.
        holder.mTagView.setDividerDrawable(DividerDrawable(Color.TRANSPARENT))

        if (item.labels.isNullOrEmpty()) {
            holder.mTagView.visibility = View.GONE
        } else {
            holder.mTagView.visibility = View.VISIBLE
            // A recycled holder still has the previous item's tags, so they are cleared before new
            // ones are inflated.
            holder.mTagView.removeAllViews()
            item.labels?.forEach {
                val v = LayoutInflater.from(CommunityUtils.getContext(holder)).inflate(R.layout.video_tag_item, null, false)
                val tvTag = v.findViewById<TextView>(R.id.tvTag)
                val ivIcon = v.findViewById<SimpleDraweeView>(R.id.ivIcon)
                ivIcon.setImageURI(it.pic)
                tvTag.text = it.name
                v.setOnClickListener(TagClickListener(it, holder))
                holder.mTagView.addView(v)
            }
        }

        // The manage entry is shown only to admins. Its dialog is opened inside
        // ActionHelper.perform rather than directly.
        if (AdminHelper.isAdmin(CommunityUtils.getContext(holder))) {
            holder.tvManage.visibility = View.VISIBLE
            holder.tvManage.setOnClickListener {
                ActionHelper.perform(CommunityUtils.getContext(holder)) {
                    TopicManageHelper(activity, item).showOptionDialog()
                }
            }
        } else {
            holder.tvManage.visibility = View.GONE
        }
    }

    override fun onViewDetached(holder: VideoHolder) {
        super.onViewDetached(holder)
        // Releasing here and hiding the pause overlay makes a page start unpaused when it comes
        // back into view.
        holder.playerView?.player?.release()
        holder.playControl.visibility = View.GONE
    }

    private fun bindComments(holder: VideoHolder, item: VideoTopic) {
        // A missing or non-numeric count counts as 0, and 0 shows a fixed label instead of a
        // number. The same rule applies to shares and likes.
        val posts = item.posts?.toIntOrNull() ?: 0
        holder.comment.text = if (posts > 0) {
            NumberFormatter.format(posts)
        } else {
            "评论"
        }
    }

    private fun bindShares(holder: VideoHolder, item: VideoTopic) {
        val shares = item.shares?.toIntOrNull() ?: 0
        holder.share.text = if (shares > 0) {
            NumberFormatter.format(shares)
        } else {
            "分享"
        }
    }

    private fun bindProduct(holder: VideoHolder, item: VideoTopic) {
        holder.mProductView.setupInfo(item.product)
    }

    private fun bindAdmires(holder: VideoHolder, item: VideoTopic) {
        // Only the value 1 marks the button as liked. Any other value shows it as not liked.
        holder.admire.isSelected = item.is_admire == 1
        val admires = item.admires?.toIntOrNull() ?: 0
        holder.admire.text = if (admires > 0) {
            NumberFormatter.format(admires)
        } else {
            "点赞"
        }
    }

    private fun onAdmireClick(view: View, topic: VideoTopic, holder: VideoHolder) {
        if (UserSession.isLogin(view.context)) {
            // admireAction takes the state to reach: 1 likes, anything else takes the like back
            viewModel.admireAction(topic.tid, 1 - topic.is_admire)
            ClickReporter.report(CommunityUtils.getContext(holder), "cl_shortvideo_admire", topic.reportKey)
            val admires = topic.admires?.toIntOrNull() ?: 0
            // is_admire is treated as 0 or 1, and 1 - x flips it.
            val isAdmire = 1 - topic.is_admire
            topic.is_admire = isAdmire
            // Example: admires "5" and a new like gives "6". Taking back a like on "0" gives -1,
            // which is clamped to "0".
            val count = admires + if (isAdmire == 1) 1 else -1
            topic.admires = (if (count >= 0) count else 0).toString()
            bindAdmires(holder, topic)

            if (topic.is_admire == 1) {
                playLikeAnimation(activity, view)
            }

            // Other screens learn the new state and count from this event. The same item is
            // already rebound locally above.
            EventBus.getDefault().post(ItemChangedEvent(topic.tid, topic.is_admire, topic.admires ?: "0"))
        } else {
            LoginChecker.checkLogin(view.context)
        }
    }

    /**
     * A stateless object, so one instance serves every holder.
     */
    private object EventPostAction : () -> Unit {
        override fun invoke() {
            EventBus.getDefault().post(PostEvent())
        }
    }

    private class PlayControlToggle(private val holder: VideoHolder) : () -> Unit {
        override fun invoke() {
            val playerView = holder.playerView
            val player = playerView?.player
            // The overlay's visibility is the only record of the paused state. If there is no
            // player, only the overlay changes.
            if (holder.playControl.visibility == View.VISIBLE) {
                player?.playWhenReady = true
                holder.playControl.visibility = View.GONE
            } else {
                holder.playControl.visibility = View.VISIBLE
                player?.playWhenReady = false
            }
        }
    }

    private fun admireWithAnim(topic: VideoTopic, holder: VideoHolder, x: Int, y: Int) {
        if (UserSession.isLogin(CommunityUtils.getContext(holder))) {
            // The like request, the report and the animation run on every double tap, even when the
            // topic is already liked.
            viewModel.admireAction(topic.tid, 1)
            ClickReporter.report(CommunityUtils.getContext(holder), "cl_shortvideo_admire", topic.reportKey)
            // The animation is drawn at the tap point, unlike onAdmireClick, which animates the
            // like button.
            playLikeAnimation(activity, x, y)

            // a double tap only ever likes, it never takes the like back
            if (topic.is_admire == 1) {
                return
            }

            // The count is only ever raised by one here. The guard above already returned for an
            // item that was liked.
            topic.is_admire = 1
            val admires = topic.admires?.toIntOrNull() ?: 0
            topic.admires = (admires + 1).toString()
            bindAdmires(holder, topic)

            EventBus.getDefault().post(ItemChangedEvent(topic.tid, topic.is_admire, topic.admires ?: "0"))
        } else {
            LoginChecker.checkLogin(CommunityUtils.getContext(holder))
        }
    }

    private class CommentClickListener(private val topic: VideoTopic, private val holder: VideoHolder) :
        View.OnClickListener {
        override fun onClick(view: View) {
            val tid = topic.tid
            val uid = topic.uid
            ClickReporter.report(CommunityUtils.getContext(holder), "cl_shortvideo_comment", topic.reportKey)
            // The view's context must be a FragmentActivity, or the cast throws.
            // commitAllowingStateLoss lets the add go through even after the activity saved its
            // state, but then it may not be restored.
            VideoReplyFragment.newInstance(tid, uid).apply {
                (view.context as FragmentActivity).supportFragmentManager.beginTransaction()
                    .add(this, this.javaClass.simpleName).commitAllowingStateLoss()
            }
        }
    }

    private class ReplyClickListener(
        private val holder: VideoHolder,
        private val topic: VideoTopic
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // The click is reported before the login check, so it counts even when the user never
            // logs in.
            ClickReporter.report(CommunityUtils.getContext(holder), "cl_shortvideo_comment", topic.reportKey)
            LoginChecker.checkLogin(view.context, object : LoginChecker.LoginCallback {
                override fun onLoggedIn() {
                    ActivityHelper.findActivity(view.context)?.let { act ->
                        if (!CommunityBlockedDialog.showIfAllowed(act, act.supportFragmentManager)) {
                            SendTopicDialogActivity.start(act, topic.tid, type = 0, source = 2)
                        }
                    }
                }
            })
        }
    }

    private fun openUser(topic: VideoTopic, view: View) {
        val headUrl = topic.user?.headUrl
        // A non-blank headUrl is opened as a link. Otherwise the courier router's main/user action
        // gets the topic's uid under "extra_uid".
        if (!headUrl.isNullOrBlank()) {
            CommunityUtils.openLink(view.context, headUrl)
        } else {
            val bundle = Bundle()
            bundle.putString("extra_uid", topic.uid)
            val builder = CourierRequest.Builder()
            builder.setModule("main")
            builder.setAction("user")
            builder.setBundle(bundle)
            CourierManager.getInstance().dispatch(view.context, builder.build())
        }
    }

    /**
     * Transparent, so the divider is only spacing. Its size comes from the intrinsic width and
     * height below.
     */
    private class DividerDrawable(color: Int) : ColorDrawable(color) {
        override fun getIntrinsicHeight(): Int {
            return DensityUtils.dpToPx(6f)
        }

        override fun getIntrinsicWidth(): Int {
            return DensityUtils.dpToPx(6f)
        }
    }

    private class TagClickListener(val it: TagWrapper, val holder: VideoHolder) : View.OnClickListener {
        override fun onClick(view: View) {
            val bundle = Bundle()
            // The label's link goes to the courier router's main/browser action under "news_url",
            // passed as it is even when null.
            bundle.putString("news_url", it.link)
            val builder = CourierRequest.Builder()
            builder.setModule("main")
            builder.setAction("browser")
            builder.setBundle(bundle)
            CourierManager.getInstance().dispatch(CommunityUtils.getContext(holder), builder.build())
        }
    }

    private fun isCurrentUser(meUid: String, context: Context): Boolean {
        // An empty uid never matches, so an item without an author uid always counts as someone
        // else's.
        return !TextUtils.isEmpty(meUid) && meUid == UserSession.getUid(context)
    }

    /**
     * Only the payloads "admire", "share", "comment" and "follow" rebind their part, and unknown
     * payloads are ignored. Several payloads in one list each rebind once, in list order.
     */
    override fun bindViewHolder(holder: VideoHolder, item: VideoTopic, payloads: MutableList<Any>) {
        payloads.forEach {
            if (it == "admire") {
                bindAdmires(holder, item)
            }
            if (it == "share") {
                bindShares(holder, item)
            }
            if (it == "comment") {
                bindComments(holder, item)
            }
            if (it == "follow") {
                bindFollow(holder, item)
            }
        }
    }

    private fun bindFollow(holder: VideoHolder, item: VideoTopic) {
        val ivFocus = holder.ivFocus
        val uid = item.user?.uid ?: ""
        if (isCurrentUser(uid, CommunityUtils.getContext(holder))) {
            ivFocus.visibility = View.GONE
        } else {
            val ifFollowing = item.user?.is_following ?: "0"
            // A null, "0" or empty value counts as not following and shows the follow badge. Any
            // other value hides it.
            if (ifFollowing == "0" || ifFollowing.isEmpty()) {
                ivFocus.visibility = View.VISIBLE
            } else {
                ivFocus.visibility = View.GONE
            }
        }

        // The badge's visibility decides the action. While it is shown, a tap follows the author;
        // once it is hidden, a tap opens the author's page. The author's own items always open the
        // page.
        holder.avatar.setOnClickListener {
            if (UserSession.isLogin(it.context)) {
                if (ivFocus.visibility == View.VISIBLE) { // follow the user
                    viewModel.followUser(item.user?.uid ?: "")
                    item.user?.let {
                        // Marks the follow locally before any reply, so the rebind below hides the
                        // badge at once.
                        it.is_following = "1"
                    }
                    EventBus.getDefault().post(
                        FollowChangedEvent(
                            item.tid,
                            item.user?.is_following ?: "0",
                            item.user?.uid ?: "0"
                        )
                    )

                    bindFollow(holder, item)
                } else { // open the user's page
                    openUser(item, holder.itemView)
                }
            } else {
                LoginChecker.checkLogin(it.context)
            }
        }
        // The name repeats the avatar's follow-or-open logic, so a change to one should be made to
        // both.
        holder.name.setOnClickListener {
            if (UserSession.isLogin(it.context)) {
                if (ivFocus.visibility == View.VISIBLE) { // follow the user
                    viewModel.followUser(item.user?.uid ?: "")
                    item.user?.let {
                        it.is_following = "1"
                    }
                    EventBus.getDefault().post(
                        FollowChangedEvent(
                            item.tid,
                            item.user?.is_following ?: "0",
                            item.user?.uid ?: "0"
                        )
                    )
                    bindFollow(holder, item)
                } else { // open the user's page
                    openUser(item, holder.itemView)
                }
            } else {
                LoginChecker.checkLogin(it.context)
            }
        }
    }

    override fun onViewRecycled(holder: VideoHolder) {
        super.onViewRecycled(holder)
        // Both steps are needed. Releasing the view's player frees the decoder, and the url stop
        // clears VideoPlayerHelper's entry for what this holder last played.
        holder.playerView?.player?.release()
        // The url recorded when the holder was bound is stopped in VideoPlayerHelper.
        VideoPlayerHelper.builder.stop(holder.boundUrl)
    }

    override fun onViewAttached(holder: VideoHolder) {
        super.onViewAttached(holder)
        val parent = holder.itemView.parent as? ViewGroup
        // The cover is shown again on every attach.
        holder.image.visibility = View.VISIBLE
        // Hands the holder to VideoListHelper only when it is the parent's single child. A null
        // parent never matches, so nothing is attached then.
        if (parent?.childCount == 1) {
            VideoListHelper.attachHolder(holder, adapter)
        }
    }

    companion object {

    }
}
