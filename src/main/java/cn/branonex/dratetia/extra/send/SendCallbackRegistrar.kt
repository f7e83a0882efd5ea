/*
 * Connects the app to the posting library's CourierHub: registerCallbacks registers a navigation
 * handler, an upload-result listener and an app-info provider. Nothing is registered until
 * registerCallbacks runs. When an upload succeeds, the listener parses the library's JSON result
 * and sends local broadcasts, plus an EventBus PostEvent for replies, so screens in this process
 * learn about the new topic or reply. A failed upload sends only a bare broadcast. Both the
 * listener and the info provider keep the Context given to registerCallbacks.
 */
package cn.branonex.dratetia.extra.send

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.branonex.dratetia.app.AppInitializer
import cn.branonex.dratetia.courier.BaojiaCourier
import cn.branonex.dratetia.courier.CommunityCourier
import cn.branonex.dratetia.model.forum.JsonReplyResult
import cn.branonex.dratetia.model.forum.JsonToTopics
import cn.branonex.dratetia.ui.CommonBrowserActivity
import cn.branonex.dratetia.utils.ExpNotifier

import cn.branonex.dratetia.ui.forum.ForumDraftActivity
import com.dratetia.support.clchelunhelper.event.post.PostEvent
import cn.branonex.baojia.utils.GsonHelper
import com.dratetia.support.courier.CourierManager
import com.dratetia.support.courier.CourierRequest
import com.branonex.libries.send.courier.AppInfoProvider
import com.branonex.libries.send.courier.CourierHub
import com.branonex.libries.send.courier.CourierSender
import com.branonex.libries.send.courier.UploadCallback
import com.branonex.libries.send.model.callback.FailModel
import com.branonex.libries.send.model.callback.SuccessModel
import com.google.gson.JsonObject
import cn.branonex.dratetia.R

import org.greenrobot.eventbus.EventBus

/**
 * Stateless holder whose nested classes are private, so registerCallbacks is the only entry point.
 */
object SendCallbackRegistrar {

    /**
     * 注册发帖和回帖完成后的回调方法到SDK中
     */
    fun registerCallbacks(context: Context) {
        // 注册SDK回调
        CourierHub.getInstance().registerSender(SendRouterCallback())
        // The listener keeps this context for LocalBroadcastManager and for routing the nick
        // dialog.
        CourierHub.getInstance().registerUploadCallback(SendUploadListener(context))
        // 注册SDK UI回调
        CourierHub.getInstance().registerAppInfoProvider(SendDisplayInfo(context))
    }

    /**
     * Supplies branding to the library UI: a launcher bitmap, the app name, a corner icon id and
     * an intent for the draft screen.
     */
    private class SendDisplayInfo(private val context: Context) : AppInfoProvider {

        /**
         * Decodes the icon on every call using the caller's context, not the stored one; the cast
         * throws if decoding returns null.
         */
        override fun getIcon(context: Context): Bitmap {
            return BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher) as Bitmap
        }

        override fun getAppName(): String {
            return context.resources.getString(R.string.app_name)
        }

        override fun getIconResId(): Int {
            return R.drawable.ic_send_camera_corner
        }

        /**
         * Plain explicit intent with no extras or flags; the caller decides how to start it.
         */
        override fun createDraftIntent(context: Context): Intent {
            return Intent(context, ForumDraftActivity::class.java)
        }

    }

    /**
     * 发帖模块的页面跳转回调
     */
    private class SendRouterCallback : CourierSender {

        override fun openCarStyle(context: Context, car_id: String) {
            CommonBrowserActivity.openNewsUrl(context, "autopaiwz://clchexingku/car/style/" + car_id)
        }

        override fun openLink(context: Context, url: String) {
            // Every link from the library goes to openVoteSelectCar, whatever its form.
            BaojiaCourier.openVoteSelectCar(context, url)
        }

        override fun openTopic(context: Context, tid: String, fid: String) {
            CommunityCourier.openSingleForumInForum(context, tid, null)
        }

        override fun openForumHome(context: Context) {
            CommunityCourier.openClassify(context, 3)
        }
    }

    /**
     * 发帖/回复成功上传结束
     */
    private class SendUploadListener internal constructor(private val context: Context) : UploadCallback {

        /**
         * Only the action is broadcast, so receivers get no details from the FailModel.
         */
        override fun onUploadFail(model: FailModel) {
            val intent = Intent("receiver_single_upload_fail")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        /**
         * Dispatches on draftModel.type: 1 or 3 are parsed as a topic result, 2 or 7 as a reply
         * result, and any other type does nothing.
         */
        override fun onUploadSuccess(model: SuccessModel) {
            val draftModel = model.draftModel
            val jsonObject = model.`object`
            when {
                draftModel.type == 1 || draftModel.type == 3 -> {
                    // 发帖成功
                    val toTopics = GsonHelper.getGson().fromJson(jsonObject, JsonToTopics.Data::class.java)
                    // The topic branch gets ExpNotifier from the app-wide context, and ex_info
                    // goes to it before the broadcast is sent.
                    val notifier = ExpNotifier.getInstance(AppInitializer.getContext())
                    notifier.handleExtraInfo(toTopics.ex_info)
                    // Receivers read three extras: the topic, the user from ex_info and the
                    // draft's extra data.
                    val intent = Intent(SEND_TOPIC_END_ACTION)
                    intent.putExtra("topics_model", toTopics.topic)
                    intent.putExtra("topics_extral_model", toTopics.ex_info.user)
                    intent.putExtra("topics_extral_draft_extra", draftModel.draftExtra)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
                draftModel.type == 2 || draftModel.type == 7 -> {
                    val json = GsonHelper.getGson().fromJson(jsonObject, JsonReplyResult.Data::class.java)
                    // An absent or empty post list ends the callback with no notifier call,
                    // broadcast, event or nick check.
                    if (json.post == null || json.post.isEmpty()) {
                        return
                    }
                    ExpNotifier.getInstance(context).handleExtraInfo(json.ex_info)
                    // Only the first post is forwarded, both in the broadcast and in the
                    // PostEvent.
                    val data = json.post[0]
                    val intent = Intent(SEND_REPLY_END_ACTION)
                    intent.putExtra("topics_model", data)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    // The same post also goes to EventBus subscribers, with an empty string as the
                    // second argument.
                    val ev = PostEvent(data, "")
                    EventBus.getDefault().post(ev)
                    // Runs last, so a reply result that carries errcode 8115 is still broadcast
                    // and posted before the route fires.
                    SendCallbackRegistrar.showNickDialogOnError(jsonObject, context)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Only errcode "8115" routes to dratetia:community with type "nickDialog". A missing errcode or
     * any other code does nothing. A numeric 8115 matches too, since asString renders it as
     * "8115".
     */
    private fun showNickDialogOnError(jsonObject: JsonObject, context: Context) {
        val obj = if (jsonObject.has("errcode")) jsonObject else null
        if (obj != null) {
            val error_code = obj.get("errcode").asString
            when (error_code) {
                "8115" -> {
                    val bundle = Bundle()
                    bundle.putString("type", "nickDialog")
                    // The route carries only the type extra; nothing else from the response is
                    // passed on.
                    CourierManager.getInstance().route(context,
                            CourierRequest.Builder().apply {
                                uri("dratetia:community")
                                extras(bundle)
                            }.build())
                }
            }
        }
    }

}

/**
 * File-private action strings; receivers must register for these exact literals.
 */
private const val SEND_REPLY_END_ACTION = "action_send_reply_end"
private const val SEND_TOPIC_END_ACTION = "action_send_topic_end"
