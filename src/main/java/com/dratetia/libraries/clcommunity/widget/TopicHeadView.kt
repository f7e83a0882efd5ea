/*
 * Renders the header of a topic detail screen: a RelativeLayout that inflates one layout, looks up
 * its child views once in the constructor, and fills them from a ForumTopicModel. bind(fragment,
 * model) is the main entry; it resets the music player and then hands the model to private binders
 * for title and content, short video, long video, images and rank views. It then sets the status
 * view, sound, exposure text, tags and lock badge, each section showing or hiding itself. The
 * short video view and the music player pause each other when one starts playing. bindChelunhui,
 * bindAdCard and setHelper are called separately from bind, and releaseMusic and pauseMusic let
 * the host control playback.
 */
package com.dratetia.libraries.clcommunity.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RestrictTo
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.dratetia.libraries.clcommunity.R
import cn.branonex.dratetia.model.forum.ForumModel
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import com.dratetia.libraries.clcommunity.model.TopicAdModel
import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper
import com.dratetia.libraries.clcommunity.ui.detail.FullScreenVideoPlayerActivity
import com.dratetia.libraries.clcommunity.ui.detail.ForumPkHistoryActivity
import com.dratetia.libraries.clcommunity.ui.detail.helper.TopicActionHelper
import com.dratetia.libraries.clcommunity.ui.detail.vm.ManagerViewModel
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import com.dratetia.libraries.clcommunity.utils.ActivityHelper
import com.dratetia.libraries.clcommunity.widget.picture.ForumPicView
import com.dratetia.libraries.clcommunity.widget.sendMsg.ForumNormalRankView
import com.dratetia.libraries.clcommunity.widget.text.TopicTextStyler
import com.dratetia.libraries.clui.tips.TipToast
import com.dratetia.libraries.clui.text.RichTextView
import com.dratetia.libries.clvideolist.model.TopicVideo
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import cn.branonex.dratetia.ui.forum.voice.ForumVoiceView
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.courier.AppCourierClient
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 帖子详情
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class TopicHeadView : RelativeLayout {

    /**
     * Shown or hidden only by updateLockVisibility, from one bit of the topic type.
     */
    lateinit var lockView: View
    lateinit var userView: TopicHeadUserView
    lateinit var topicTitle: RichTextView
    lateinit var topicContent: RichTextView

    /**
     * Holds the long-video cover and start icon; bindLongVideo resizes it and makes a tap open the
     * full-screen player.
     */
    lateinit var videoNoPlayContainer: View
    // 视频封面
    lateinit var videoCoverImgView: ImageView
    // 开始视频按钮
    lateinit var videoCoverStart: ImageView
    /**
     * Inline player for the first short video; starting it pauses musicView.
     */
    lateinit var videoPlayingView: ForumVideoView

    // 音频主题
    lateinit var voiceView: ForumVoiceView

    lateinit var imgView: ForumPicView

    /**
     * Default rank section, shown for rank-type topics unless vote_type is 1, when one of the two
     * car rank views replaces it.
     */
    lateinit var normalRankView: ForumNormalRankView

    /**
     * Filled and shown only through bindChelunhui, never by bind.
     */
    internal lateinit var chelunhuiView: ForumChelunhuiView

    lateinit var carRankView: ForumCarRankView

    /**
     * Used instead of carRankView when vote_type is 1 and there are exactly two vote options.
     */
    lateinit var carRankView2: ForumCarRankView2

    // pk话题
    private lateinit var pkView: ForumPkView
    // 历史pk记录
    private lateinit var pkHistoryView: View

    // 曝光信息
    lateinit var exposureDetail: TextView
    // 问答标签
    private lateinit var askTagsView: TextView
    // 标签布局
    private lateinit var tagView: FlexboxLayout
    /**
     * This and the next two views belong to the ad card, which only bindAdCard fills.
     */
    private lateinit var genIcon: SimpleDraweeView
    private lateinit var genTitleView: TextView
    private lateinit var genButtonText: TextView
    /**
     * Bound on every bind call, but hidden when the topic is a PK type; setHelper must pass it the
     * permission helper.
     */
    private lateinit var headStatusView: TopicHeadStatusView

    /**
     * Audio player for the first entry of model.sound; bind resets it first, and starting it
     * pauses videoPlayingView.
     */
    private lateinit var musicView: ClMusicPlayerView

    /**
     * Runs from each constructor, so every lateinit view is assigned before any bind method can
     * run.
     */
    private fun initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.clcom_widget_topic_headview, this)
        lockView = findViewById(R.id.lock_layout)
        userView = findViewById(R.id.user_layout)

        topicTitle = findViewById(R.id.single_title)
        topicContent = findViewById(R.id.my_content)

        // 添加长视频模块
        videoNoPlayContainer = findViewById(R.id.main_info_video_container)
        videoCoverImgView = findViewById(R.id.main_info_video_img)
        videoCoverStart = findViewById(R.id.main_info_video_start)

        videoPlayingView = findViewById(R.id.my_video_view)
        voiceView = findViewById(R.id.my_voice_view)
        imgView = findViewById(R.id.my_img_view)
        normalRankView = findViewById(R.id.normal_rank_layout)
        chelunhuiView = findViewById(R.id.viewChelunhui)
        carRankView = findViewById(R.id.rank_car_list)
        carRankView2 = findViewById(R.id.rank_car_list2)


        pkView = findViewById(R.id.my_pk_view)
        pkHistoryView = findViewById(R.id.clcom_pk_history)

        exposureDetail = findViewById(R.id.exposure_detail)
        askTagsView = findViewById(R.id.topic_tag)
        tagView = findViewById(R.id.topic_tags)
        // The context must be an Activity; with any other Context this cast throws during
        // construction. The created helper is not kept.
        ActivityHelper(this.context as Activity)
        genIcon = findViewById(R.id.sp_iv)
        genTitleView = findViewById(R.id.tv_title)
        genButtonText = findViewById(R.id.tv_gen_text)
        headStatusView = findViewById(R.id.headStatus)


        musicView = findViewById(R.id.musicView)
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    /**
     * Only the first short_video entry is used. An empty or null list hides the player and binds a
     * null model, which stops a previous topic's video from staying attached after a rebind.
     */
    private fun bindShortVideo(model: ForumTopicModel) {
        val shortVideo = model.short_video
        if (!shortVideo.isNullOrEmpty()) {
            videoPlayingView.visibility = View.VISIBLE
            videoPlayingView.bindVideo(shortVideo[0].url, shortVideo[0].cover, model.tid, 0)
            // The review tip toast appears only when isReviewing is exactly the string "1" and the
            // tip text is not blank.
            if ("1" == model.reviewing?.isReviewing && !model.reviewing?.reviewingTips.isNullOrBlank()) {
                TipToast.show(context, model.reviewing?.reviewingTips)
            }
            videoPlayingView.setVideoLinstener(object : ForumVideoView.OnVideoPlayListener {
                override fun onPlay() {
                    if (::musicView.isInitialized) {
                        musicView.pause()
                    }
                }

            })
        } else {
            videoPlayingView.visibility = View.GONE
            videoPlayingView.bindVideoModel(null, model.tid, 0)
        }
    }

    /**
     * Reports musicView's refesh flag, or true if the player view was never assigned.
     */
    fun getRefresh(): Boolean {
        return if (::musicView.isInitialized) musicView.refesh else true
    }


    fun setHelper(mTopicPermissionHelper: TopicActionHelper) {
        headStatusView.setPermissionHelper(mTopicPermissionHelper)
    }


    /**
     * A null model only resets the music player and leaves every other section as it was. The PK
     * block only ever hides headStatusView and shows pkView; for non-PK topics it leaves their
     * visibility unchanged.
     */
    fun bind(fragment: Fragment, model: ForumTopicModel?) {
        musicView.reset()
        model?.let {
            val managerViewModel = ViewModelProviders.of(fragment).get(ManagerViewModel::class.java)
            if (ForumTopicModel.isPkType(model.type)) {
                headStatusView.visibility = View.GONE
                pkHistoryView.visibility = if (model.history_vote == 1) View.VISIBLE else View.GONE
                pkView.visibility = View.VISIBLE
            }

            val options = model.vote_options
            // pkView is bound whenever vote_options is non-null, even if the topic is not a PK
            // type.
            options?.let {
                pkView.bind(model.fid, model.tid, options, model.user_vote)
            }
            pkHistoryView.setOnClickListener(PkHistoryClickListener)

            // 标题和内容
            bindTitleAndContent(model)

            // 短视频
            bindShortVideo(model)

            // 长视频
            bindLongVideo(model)

            // 多图
            bindImages(model)

            // 排行榜
            bindRankViews(model, fragment)

            headStatusView.bind(fragment.requireActivity(), model)

            // Checks each level in turn (list null, empty, first entry null, blank url) so that
            // setData never receives an entry without a playable url.
            if (model.sound != null && model.sound.isNotEmpty() && model.sound[0] != null && !model.sound[0].url.isNullOrBlank()) {
                musicView.visibility = View.VISIBLE
                musicView.setData(model.sound[0])
                musicView.setTid(model.tid)
                musicView.setMusicLinstener(object : ClMusicPlayerView.OnMusicPlayListener {
                    override fun onPlay() {
                        if (::videoPlayingView.isInitialized) {
                            videoPlayingView.pause()
                        }
                    }
                })
            } else {
                musicView.visibility = View.GONE

            }

            val exposureInfo = model.exposure
            // The type is compared as a decimal string. Otherwise showExposure(null, null) hides
            // the exposure line, so a rebind clears text left by a previous topic.
            if (TextUtils.equals(model.type.toString(), "8192") && exposureInfo != null) {
                showExposure(exposureInfo.carno, exposureInfo.des)
            } else {
                showExposure(null, null)
            }
            // Ask-type topics hide the attention control and show ask_tags only when it is
            // non-empty; all other topics show the attention control and hide the ask tag.
            if (model.isAskType) {
                userView.attentionView.visibility = View.GONE
                if (!TextUtils.isEmpty(model.ask_tags)) {
                    askTagsView.visibility = View.VISIBLE
                    askTagsView.text = model.ask_tags
                } else {
                    askTagsView.visibility = View.GONE
                }
            } else {
                userView.attentionView.visibility = View.VISIBLE
                askTagsView.visibility = View.GONE
            }
            // Uses a 6 dp square DividerDrawable as the flexbox divider between tag chips.
            tagView.setDividerDrawable(DividerDrawable(-0x1))
            val tags = model.tags
            if (tags.isNullOrEmpty()) {
                tagView.visibility = View.GONE
            } else {
                tagView.visibility = View.VISIBLE
                // Clears old chips first so that binding again does not add the same tags twice.
                tagView.removeAllViews()
                tags.forEach { wrapper ->
                    val tag = LayoutInflater.from(context).inflate(R.layout.clcom_tag_item, tagView, false) as TextView
                    tag.text = wrapper.name
                    tag.setOnClickListener(TagClickListener(wrapper, this, fragment, model))
                    tagView.addView(tag)
                }
            }
            // Runs last, after the other sections are bound.
            updateLockVisibility(model.type.toString())
        }
    }

    /**
     * Shows the lock view when bit 0x20 of the parsed type is set. Example: "33" gives 33 and 0x20
     * = 32, so the lock is shown; "64" gives 0, so it is hidden.
     */
    fun updateLockVisibility(stype: String) {
        val type: Int = NumberUtils.parseInt(stype)
        if (type and 0x20 > 0) {
            lockView.visibility = View.VISIBLE
        } else {
            lockView.visibility = View.GONE
        }
    }

    /**
     * Passes the image list and the at_friend string straight to ForumPicView, which decides how
     * to show them.
     */
    private fun bindImages(model: ForumTopicModel) {
        val images = model.img
        val atFriend = model.at_friend
        imgView.bind(images, atFriend)
    }

    /**
     * 释放音乐播放器
     */
    fun releaseMusic() {
        // Stops playback before releasing the player; bind calls reset on the same view, so this
        // is meant for when the header is torn down.
        musicView.stop()
        musicView.release()
    }

    /**
     * With no title, the content becomes the headline: it gets a 7 dp top margin and the type and
     * new tags. With a title, those tags go on the title, and the content is shown only when
     * non-empty.
     */
    private fun bindTitleAndContent(model: ForumTopicModel) {
        val noTitle = TextUtils.isEmpty(model.title)
        if (noTitle) {
            topicTitle.visibility = View.GONE
            topicContent.visibility = View.VISIBLE

            // 处理@某人
            val atFriend = model.at_friend
            if (!atFriend.isNullOrEmpty()) {
                // at_friend is a JSON object of string keys and values parsed into a map for
                // setAtSpan; Gson returns null for some inputs, which the let below skips.
                val atFriendMap = Gson().fromJson<Map<String, String>>(
                    atFriend,
                    object : TypeToken<Map<String, String>>() {}.type
                )

                atFriendMap?.let {
                    topicContent.setAtSpan(atFriendMap)
                }
            }
            // 处理其他类型
            topicContent.setLinkModel(model.highlight)
            topicContent.text = model.content ?: ""

            // Casting to LinearLayout.LayoutParams requires topicContent's parent in the inflated
            // layout to be a LinearLayout; any other parent makes this throw.
            val layoutParams = topicContent.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = DensityUtils.dp2px(7f)
            topicContent.layoutParams = layoutParams

            TopicTextStyler.applyTypeTag(topicContent, model.type.toString(), model.good_answer)
            TopicTextStyler.applyNewTag(topicContent, model.is_new)
        } else {
            topicTitle.visibility = View.VISIBLE
            topicTitle.text = model.title ?: ""
            if (TextUtils.isEmpty(model.content)) {
                topicContent.visibility = View.GONE
            } else {
                topicContent.visibility = View.VISIBLE
                val atFriend = model.at_friend
                if (!atFriend.isNullOrEmpty()) {
                    val atFriendMap = Gson().fromJson<Map<String, String>>(
                        atFriend,
                        object : TypeToken<Map<String, String>>() {

                        }.type
                    )
                    atFriendMap?.let {
                        topicContent.setAtSpan(atFriendMap)
                    }
                }
                topicContent.setLinkModel(model.highlight)
                topicContent.text = model.content
            }
            TopicTextStyler.applyTypeTag(topicTitle, model.type.toString(), model.good_answer)
            TopicTextStyler.applyNewTag(topicTitle, model.is_new)
        }
    }

    /**
     * A null model hides the section; otherwise it binds before showing it.
     */
    fun bindChelunhui(model: ForumModel?) {
        if (model != null) {
            chelunhuiView.bind(model)
            chelunhuiView.visibility = View.VISIBLE
        } else {
            chelunhuiView.visibility = View.GONE
        }
    }

    /**
     * Shows the ad root, which nothing in this view hides again. A tap sends a "main"/"browser"
     * courier request with pic_link as news_url, or an empty string when pic_link is null.
     */
    fun bindAdCard(model: TopicAdModel) {
        val rootView = findViewById<View>(R.id.cn_root)
        rootView.visibility = View.VISIBLE
        genIcon.setImageURI(model.pic)
        genTitleView.text = model.title
        genButtonText.text = model.slogan
        rootView.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                val params = Bundle()
                params.putString("news_url", model.pic_link ?: "")
                val builder = CourierRequest.Builder()
                builder.host("main")
                builder.path("browser")
                builder.params(params)
                CourierManager.getInstance().startRequest(context, builder.build())
            }
        })
    }

    /**
     * Declared as a single shared object; it reads the context from the clicked view, so it holds
     * no reference to any TopicHeadView.
     */
    private object PkHistoryClickListener : OnClickListener {
        override fun onClick(view: View) {
            view.context.startActivity(Intent(view.context, ForumPkHistoryActivity::class.java))
        }
    }

    /**
     * Restyles only the content text with the given type, passing 0 as good_answer.
     */
    fun applyTextType(type: String) {
        TopicTextStyler.applyTypeTag(topicContent, type, 0)
    }

    /**
     * Hidden only when both parts are empty. Otherwise the car text is drawn in one color and the
     * description in another, separated by a space, through an HTML font string.
     */
    private fun showExposure(car: String?, desc: String?) {
        if (TextUtils.isEmpty(car) && TextUtils.isEmpty(desc)) {
            exposureDetail.visibility = View.GONE
        } else {
            exposureDetail.visibility = View.VISIBLE
            val text = String.format(
                "<font color='#ff4343'>%s</font> <font color='#313131'>%s</font>",
                car,
                desc
            )
            exposureDetail.text = Html.fromHtml(text)
        }
    }

    /**
     * Only the first long_video entry is used. For its cover, the url with ".mp4" replaced by
     * ".jpg" is used when cover is empty, so "a/b.mp4" gives "a/b.jpg".
     */
    private fun bindLongVideo(model: ForumTopicModel) {
        val longVideo: List<TopicVideo>? = model.long_video
        if (!longVideo.isNullOrEmpty()) {

            // 开启长视频
            videoNoPlayContainer.visibility = View.VISIBLE

            val pic = longVideo!![0]

            // 留边距 20 dp
            val width_padding = DensityUtils.dp2px(20f).toFloat()

            // 显示coverImage,有url就使用url,否则使用视频视频自动抓取帧
            val cover: String? =
                if (pic.cover.isNullOrEmpty()) pic.url?.replace(".mp4", ".jpg") else pic.cover

            // 设置管容器大小
            val layoutParams: ViewGroup.LayoutParams = videoNoPlayContainer.layoutParams
            // 屏幕宽度
            val screenWidth = resources.displayMetrics.widthPixels - width_padding

            // 因为在信息中返回宽&高仅仅只有部分帖子,所以处理是否为空视频
            if (pic.width > 0 && pic.height > 0) {
                // 竖向视频
                if (pic.width < pic.height) {
                    // Example: if the screen is 1080 px wide and dp2px(20f) gives 60, screenWidth
                    // is 1020. A portrait video then gets width 382 (1020 × 0.375 = 382.5) and
                    // height 573 (382.5 × 1.5).
                    val aspectWidth = screenWidth * 0.375f
                    layoutParams.height = (aspectWidth * 1.5f).toInt()
                    layoutParams.width = aspectWidth.toInt()
                    videoCoverStart.setImageResource(R.drawable.clcom_svg_small_video_icon)
                } else {
                    // Same 1020 px example for landscape: width 1020 and height 573 (1020 × 0.5625
                    // = 573.75, truncated).
                    layoutParams.width = screenWidth.toInt()
                    layoutParams.height = (screenWidth * 0.5625f).toInt()
                    videoCoverStart.setImageResource(R.drawable.clcom_svg_big_video_icon)
                }
            } else {
                // Without both dimensions only the height is set, to three quarters of screenWidth
                // (765 for 1020); the width stays whatever the layout already had.
                layoutParams.height = (screenWidth / 4f * 3).toInt()
                videoCoverStart.setImageResource(R.drawable.clcom_svg_big_video_icon)
            }



            // Reassigning the params makes the container apply the new size.
            videoNoPlayContainer.layoutParams = layoutParams

            // 设置封面
            val requestBuilder = ImageRequest.ImageRequestBuilder()
            requestBuilder.url(cover)
            requestBuilder.targetView(videoCoverImgView)
            // This color is shown if the cover fails to load.
            requestBuilder.failureDrawable(ColorDrawable(-0x161617))
            ImageLoader.loadImage(
                videoCoverImgView.context,
                requestBuilder.build()
            )
            // 全屏播放
            videoNoPlayContainer.setOnClickListener {
                // The listener captures this topic's video url; a later bind replaces the listener
                // with one for the new topic.
                FullScreenVideoPlayerActivity.start(context, pic.url)
            }
        } else {
            videoNoPlayContainer.visibility = View.GONE
        }
    }

    /**
     * Rank sections appear only when bit 0x40 of the type is set. With vote_type 1, exactly two
     * options select carRankView2 and any other count selects carRankView, hiding the other two
     * views. Otherwise normalRankView is bound. If vote is null, normalRankView is made visible
     * but not bound.
     */
    private fun bindRankViews(model: ForumTopicModel, fragment: Fragment) {
        val type = model.type
        if (type and 0x40 == 64) {
            normalRankView.visibility = View.VISIBLE
            model.vote?.let {
                if (it.vote_type == 1) {
                    if (model.vote_options != null && model.vote_options.size == 2) {
                        carRankView2.visibility = View.VISIBLE
                        carRankView2.setModel(model)
                        carRankView2.setViewModel(fragment)
                        normalRankView.visibility = View.GONE
                        carRankView.visibility = View.GONE
                    } else {
                        carRankView.visibility = View.VISIBLE
                        carRankView.setModel(model)
                        carRankView.setViewModel(fragment)
                        normalRankView.visibility = View.GONE
                        carRankView2.visibility = View.GONE
                    }
                } else {
                    normalRankView.bind(model)
                    normalRankView.setViewModel(fragment)
                }
            }
        } else {
            normalRankView.visibility = View.GONE
            carRankView.visibility = View.GONE
            carRankView2.visibility = View.GONE
        }
    }

    /**
     * 暂停音乐
     */
    fun pauseMusic() {
        musicView.pause()
    }

    /**
     * Looked up once from CourierManager when the view is created; it may be null.
     */
    internal val appClient: AppCourierClient? =
        CourierManager.getInstance().getClient<AppCourierClient>(AppCourierClient::class.java)


    /**
     * Reports 6 dp for both intrinsic width and height so that, used as a flexbox divider, it
     * gives chips a fixed gap in either direction.
     */
    class DividerDrawable(color: Int) : ColorDrawable(color) {
        override fun getIntrinsicWidth(): Int {
            return DensityUtils.dp2px(6f)
        }

        override fun getIntrinsicHeight(): Int {
            return DensityUtils.dp2px(6f)
        }
    }

    /**
     * One instance per tag chip; it keeps only the tag wrapper and the view whose context starts
     * the request.
     */
    private class TagClickListener(
        private val wrapper: TagWrapper,
        private val topicHeadView: TopicHeadView,
        private val fragment: Fragment,
        model: ForumTopicModel
    ) : OnClickListener {

        /**
         * Sends the same "main"/"browser" courier request as the ad card, with the tag's link as
         * news_url.
         */
        override fun onClick(view: View) {
            val params = Bundle()
            params.putString("news_url", wrapper.link)
            val builder = CourierRequest.Builder()
            builder.host("main")
            builder.path("browser")
            builder.params(params)
            CourierManager.getInstance()
                .startRequest(
                    topicHeadView.context,
                    builder.build()
                )
        }
    }
}
