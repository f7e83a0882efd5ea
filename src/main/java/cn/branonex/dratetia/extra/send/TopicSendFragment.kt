/*
 * Screen for editing and resending an existing forum topic. setupContent loads the topic from the
 * arguments and fills the editor with its text, at-friends, images, voice and tags. It then
 * switches the hints and message type for question topics. Selecting tags elsewhere returns here
 * through onActivityResult, which stores the tags. It also registers a params provider that adds
 * them and fixed flags to the submit map.
 */
package cn.branonex.dratetia.extra.send

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import cn.branonex.dratetia.R
import com.dratetia.libraries.clcommunity.model.ForumTopicModel
import cn.branonex.dratetia.ui.forum.utils.NumberUtils
import cn.branonex.baojia.utils.GsonHelper
import com.dratetia.support.clutils.utils.StringUtils
import com.branonex.libries.send.draft.model.ForumDraftModel
import com.branonex.libries.send.service.params.ParamsProvider
import com.branonex.libries.topic.fragment.NormalSyncFragment
import com.branonex.libries.topic.model.TagModel
import com.google.gson.reflect.TypeToken

class TopicSendFragment : NormalSyncFragment() {

    /**
     * Set at the start of setupContent; bindTopicModel must not run before this.
     */
    private lateinit var topicModel: ForumTopicModel

    override fun setupContent() {
        super.setupContent()
        // Without the parcelable, setupContent finishes the activity and returns before touching
        // topicModel.
        topicModel = arguments?.getParcelable("tag_topic_model") ?: run {
            activity?.finish()
            return
        }
        bindTopicModel()
        askType = topicModel.isAskType
        // Runs after bindTopicModel, so the ask hint replaces the generic hint "内容" set there.
        if (askType) {
            toolbar.title = ""
            mLlContent.setTextHint("问题描述(发布问题即可体验车轮问答)")
            msgView.setType(93)
            askTags = topicModel.ask_tags
        } else {
            toolbar.setMiddleTitle("发布话题")
        }
        val fid = topicModel.fid

    }

    private fun bindTopicModel() {
        //绑定文本正文内容
        mLlContent.setTextHint("内容")
        mLlContent.setText(NumberUtils.formatContent(topicModel.content))
        // At-friends are restored only when the formatted content is non-empty, since they refer
        // to text in it.
        if (mLlContent.contentText.toString().isNotEmpty()) {
            if (!topicModel.at_friend.isNullOrEmpty()) {
                // at_friend holds JSON for a string-to-string map; a null parse result is skipped.
                val map: Map<String, String>? = GsonHelper.getGson().fromJson(topicModel.at_friend, object : TypeToken<Map<String, String>>() {
                }.type)
                map?.also {
                    mLlContent.setAtFriends(it)
                }
            }
        }
        //绑定图片
        val images = mutableListOf<ForumDraftModel.Image>()
        topicModel.img?.also { list ->
            if (list.isNotEmpty()) {
                // Null image entries are skipped; each remaining one keeps its description and
                // url.
                list.filterNotNull().forEach {
                    val image = ForumDraftModel.Image()
                    image.setDescription(it.description)
                    image.setUrl(it.url)
                    images.add(image)
                }
            }
        }
        if (images.isNotEmpty()) {
            mLlContent.setImages(images)
        }
        //绑定语音
        topicModel.media?.also {
            val path = it.url
            if (!TextUtils.isEmpty(path)) {
                // sound_time is converted through NumberUtils.toInt before being passed as a Long
                // duration with the path.
                msgView.voiceView.setVoice(NumberUtils.toInt(it.sound_time).toLong(), path)
            }
        }
        //bind标签
        val tags = mutableListOf<TagModel>().also {
            topicModel.tags?.let { list ->
                if (!list.isNullOrEmpty()) {
                    list.forEach { (id, name) ->
                        it.add(TagModel(id, name))
                    }
                }
            }
        }
        tagView.setTags(ArrayList(tags))
    }

    private var askType = false
    private var askTags: String? = null
    private var tags: String? = null

    override fun getMenuLayout(): Int {
        return R.menu.send_vote_menu
    }

    override fun isRoundRequired(): Boolean {
        return true
    }


    /**
     * Submits by calling submitTopic, then returns false.
     */
    override fun initArguments(): Boolean {
        submitTopic()
        return false
    }

    private fun submitTopic() {
        val askTagArray = mutableListOf<String>()
        if (!TextUtils.isEmpty(askTags)) {
            // Splits on commas and drops only trailing empty pieces: "a,b," gives [a, b], while
            // "a,,b" keeps the empty middle entry.
            askTags?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.also {
                for (tag in it) {
                    askTagArray.add(tag)
                }
            }
        }
        val voteSb = StringBuilder()
        mLlContent.sendContentModel?.also { list ->
            if (!list.isNullOrEmpty()) {
                list.forEach { send ->
                    voteSb.append(send.describe ?: "")
                }
            }
        }
        dialog.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //标签选择
        if (resultCode == Activity.RESULT_OK && requestCode == 104) {
            tags = data?.getStringExtra("tags")
            addPublishParams()
            initViews()
        }
    }

    private fun addPublishParams() {
        task.addParamsProvider(object : ParamsProvider {
            // The provider reads the tags field when it runs, not when it is added, so it submits
            // the latest selection. user_ask_tag is added only when tags is non-empty, while pub
            // and classifty are always set.
            override fun addParams(model: ForumDraftModel?, submitMap: MutableMap<String, String>) {
                if (StringUtils.isNotEmpty(tags)) {
                    submitMap.put("user_ask_tag", tags!!)
                }
                submitMap.put("pub", "1")
                submitMap.put("classifty", "2")
            }
        })
    }

    companion object
}
