/*
 * Routes app deep-link URIs to screens. dispatch is the entry point: it passes the URI to
 * handleDeepLink, which picks a branch by the URI host and reads the first path segment as a
 * category and the last as a target. When no branch handles the URI, dispatch falls back to
 * CourierManager. Each branch and each handle*Link helper returns false when the category or a
 * required parameter does not match, and true once it has started a screen or handed the work to a
 * login check. Java callers reach the same entry through instance or Dispatcher.dispatch, and the
 * router holds no state besides two constant host names.
 */
package cn.branonex.dratetia.utils

import account.core.data.user.session.UserSession
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import cn.branonex.dratetia.R
import cn.branonex.dratetia.app.EventTracker
import cn.branonex.dratetia.app.ServerUrls
import cn.branonex.dratetia.courier.CommunityCourier
import cn.branonex.dratetia.extra.UriUtils
import cn.branonex.dratetia.ui.CommonBrowserActivity
import cn.branonex.dratetia.ui.ContainerHolderActivity
import cn.branonex.dratetia.ui.login.LoginGuard
import cn.branonex.dratetia.ui.discovery.FriendDynamicActivity
import cn.branonex.dratetia.ui.discovery.task.TaskListActivity
import cn.branonex.dratetia.ui.forum.CollectionTopicActivity
import cn.branonex.dratetia.ui.forum.ForumCheckMemberJoinActivity
import cn.branonex.dratetia.ui.forum.TopicSendLauncher
import cn.branonex.dratetia.ui.identity.SetIdentityActivity
import cn.branonex.dratetia.ui.information.InformationAlbumListActivity
import cn.branonex.dratetia.ui.information.live.InfoAlbumLiveListActivity
import cn.branonex.dratetia.ui.live.LiveListFragment
import cn.branonex.dratetia.ui.main.MyJoinForumActivity
import cn.branonex.dratetia.ui.message.WXShareActivity
import cn.branonex.dratetia.ui.profile.EditorCenterActivity
import cn.branonex.dratetia.ui.profile.PersonCenterActivity
import cn.branonex.dratetia.ui.profile.ProfileEditCarsActivity
import cn.branonex.dratetia.ui.profile.VIPUserAuthActivity
import cn.branonex.dratetia.ui.question.QuestionActivity
import cn.branonex.dratetia.ui.scan.CLCaptureActivity
import cn.branonex.dratetia.ui.scan.TopicCaptureActivity
import com.dratetia.libraries.clcommunity.utils.CommunityRouterUtils
import com.dratetia.libries.clvideolist.helper.VideoHandler
import cn.branonex.dratetia.ui.account.login.LoginChecker
import com.dratetia.support.courier.CourierManager
import com.branonex.libries.topic.LocalVideoActivity
import com.branonex.libries.topic.SendPhotoActivity

object DeepLinkRouter {

    /** The router itself, for Java callers that write DeepLinkRouter.instance. */
    @JvmField
    val instance = this

    /** The entry Java callers reach as DeepLinkRouter.Dispatcher.dispatch. */
    object Dispatcher {
        /**
         * Static so that Java can call it without going through the object; it only forwards to
         * DeepLinkRouter.dispatch.
         */
        @JvmStatic
        fun dispatch(activity: Activity?, uri: Uri?): Boolean = DeepLinkRouter.dispatch(activity, uri)
    }

    /**
     * 处理深度链接schema
     */
    private fun handleDeepLink(activity: Activity?, uri: Uri): Boolean {
        // With no activity nothing can be started, so the URI counts as unhandled here and
        // dispatch then tries CourierManager.
        if (activity == null)
            return false
//schema=xxx://topic/pic/9aea743da0baf18243a72c59aa41345c
//host=topic
//pathSegments=[pic, 9aea743da0baf18243a72c59aa41345c]
// 以"/"分割后的最后一个内容
        val host = uri.host
        // Only the host selects the branch; the scheme is not checked in this method, so any
        // scheme with a matching host is routed.
        val pathSegments = uri.pathSegments
        var category: String? = null
        var path: String? = null
        if (pathSegments != null && pathSegments.size > 0) {
            category = pathSegments[0]//type参数如pic
            // With a single segment, category and path hold the same value: ask/home gives "home"
            // for both. With no segments both stay null, and nearly every branch then returns
            // false.
            path = pathSegments[pathSegments.size - 1]//id
        }
        // Only the share branch reads this set, to require at least one query parameter.
        val queryParameterNames = UriUtils.getQueryParameterNames(uri)

        //跳转到帖子图片
        if ("topic" == host) {
            // For topic/pic/abc, handlePicLink gets category "pic" and path "abc"; any other
            // category returns false.
            return handlePicLink(activity, category, path)

        }
        //跳转到论坛相关
        else if ("forum" == host) {
            return handleForumLink(activity, category, path, uri)
        }
        //跳转到用户主页
        else if ("user" == host) {
            return handleUserLink(activity, category, path)
        }
        //跳转至用户编辑中心
        else if ("editor" == host) {
            return handleEditorLink(activity, uri, category)
        }
        //跳转到资讯精选
        else if ("info" == host) {
            if ("topic" == category) {
                // Only info/topic is accepted, and the last path segment is passed on as the topic
                // to open.
                CommunityRouterUtils.jumpToTopicDetail(activity, path, null)
            } else {
                return false
            }
        }
        //跳转到问答
        else if ("ask" == host) {
            if (category == null) {
                return false
            }
            when (category) {
                "invite" -> // 邀请回答问答
                    QuestionActivity.startWithTag(activity, path)
                "home" ->    //问答首页
                    QuestionActivity.start(activity)
                else -> return false
            }
        }
        //跳转到消息
        else if ("message" == host) {
            if ("home" != category) {
                return false
            }
            // Reuses the app's own launch intent to open its main screen; returns false when the
            // package manager gives no launch intent.
            val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                ?: return false
            // Clears the package restriction while the component already set in the launch intent
            // still picks the target.
            intent.setPackage(null)
            // The extra names the tab to select: "message" here and "circle" in the quanzi branch.
            intent.putExtra("extra_select_tag", "message")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
        //跳转到圈子
        else if ("quanzi" == host) {
            if ("home" != category) {
                return false
            }
            val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                ?: return false
            intent.setPackage(null)
            intent.putExtra(
                "extra_select_tag",
                "circle"
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
        //跳转到头条新闻列表
        else if ("toutiao" == host) {
            // Only toutiao/list/<last> opens the headline list, with the last segment as its
            // argument.
            if ("list" != category || path == null) {
                return false
            }
            CommunityRouterUtils.openHeadlineList(activity, path)
        }
        //跳转到车辆卡片编辑
        else if ("carcard" == host) {
            if ("edit" != category) {
                return false
            }
            activity.startActivity(Intent(activity, ProfileEditCarsActivity::class.java))
        }
        //扫码
        else if ("scan" == host) {
            if ("home" != category) {
                return false
            }
            activity.startActivity(Intent(activity, CLCaptureActivity::class.java))
        }
        //跳转到微信分享功能
        else if ("share" == host) {
            // Needs the open category and at least one query parameter; the whole URI string is
            // passed, so WXShareActivity reads the parameters itself.
            if ("open" != category || queryParameterNames.isEmpty()) {
                return false
            }
            val wxIntent = Intent(activity, WXShareActivity::class.java)
            wxIntent.putExtra("weixin_share_data", uri.toString())
            activity.startActivity(wxIntent)
            // Called right after startActivity so that the slide animation applies to that
            // transition.
            activity.overridePendingTransition(R.anim.in_long_right_to_left, R.anim.out_long_right_to_left)
        }
        //跳转到车友动态页面
        else if ("friend" == host) {
            if ("list" != category) {
                return false
            }
            //添加统计信息
            EventTracker.logEventDebug(activity, "325_click_cheyou_cycle_more_count")
            val intent = Intent(activity, FriendDynamicActivity::class.java)
            val from = UriUtils.getQueryParameterOrNull(uri, "from")
            // The from parameter is forwarded only when present and non-empty; otherwise the extra
            // is left out.
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("from", from)
            }
            activity.startActivity(intent)
        }
        //跳转到发现
        else if ("find" == host) {
            if ("cash" != category) {
                return false
            }
            CommonBrowserActivity.openNewsUrl(activity, ServerUrls.shopListUrl)
        }
        //跳转到专题
        else if ("feature" == host) {
            if (category == null) {
                return false
            }
            when (category) {
                "open" -> {
                    val intent = Intent(activity, InformationAlbumListActivity::class.java)
                    // feature_id is the last segment: feature/open/42 gives "42", while plain
                    // feature/open gives "open".
                    intent.putExtra("feature_id", path)
                    val from = UriUtils.getQueryParameterOrNull(uri, "from")
                    if (!TextUtils.isEmpty(from)) {
                        intent.putExtra("from", from)
                    }
                    activity.startActivity(intent)
                }
                "list" -> {
                    // 直播列表
                    InfoAlbumLiveListActivity.start(activity)
                }
                else -> return false
            }
        }
        //跳转到任务
        else if ("mission" == host) {
            if ("list" != category) {
                return false
            }
            TaskListActivity.start(activity)
        }
        //跳转到发帖
        else if ("plate" == host) {
            //发布帖子
            if ("post" == category) {
                // Expects plate/post/publish/<target>: for plate/post/publish/123, segment 1 is
                // "publish" and path is "123".
                if (pathSegments.size < 2 || "publish" != pathSegments[1]) {
                    return false
                }
                var topic = UriUtils.getQueryParameterOrNull(uri, "topic")
                // A non-empty topic parameter takes priority over type, which is then ignored.
                if (!TextUtils.isEmpty(topic)) {
                    TopicSendLauncher.openTopicSend(activity, topic)
                } else {
                    var type = UriUtils.getQueryParameterOrNull(uri, "type")
                    if (type == null) {
                        // A missing type is treated as "0", the sync-topic publisher.
                        type = "0"
                    }
                    // A type other than "0" or "1" starts nothing, yet the branch still falls
                    // through to return true.
                    if (TextUtils.equals(type, "0")) {
                        TopicSendLauncher.openSyncTopic(activity, path, "")
                    } else if (TextUtils.equals(type, "1")) {
                        val tagName = UriUtils.getQueryParameterOrNull(uri, "tagName")
                        CommunityCourier.openJiwenQuestion(activity, null, null, tagName)
                    }
                }
            } else if ("pc" == category) {
                TopicCaptureActivity.open(activity)
            } else {
                return false
            }
        } else if ("live" == host) {
            if ("post" != category) {
                return false
            }
            val bundle = Bundle()
            // The id parameter is copied as is, so it may be null when the URI lacks it.
            bundle.putString("id", UriUtils.getQueryParameterOrNull(uri, "id"))
            ContainerHolderActivity.launch(activity, LiveListFragment::class.java, bundle)
        } else if ("qrcode" == host) {
            if (category == null) {
                return false
            }
            when (category) {
                "uploadpic" -> {
                    if (path == null) {
                        return false
                    }
                    // path is the last segment, so qrcode/uploadpic/abc uploads against "abc".
                    SendPhotoActivity.launchForUpload(activity, true, path)
                }
                "uploadvideo" -> {

                    if (path == null) {
                        return false
                    }
                    LocalVideoActivity.start(activity, true, path)
                }
                else -> return false
            }
        } else if (shortVideoHost == host) {
            //本地短视频handler
            VideoHandler.handleSchema(activity, uri)
            // The handler's result is ignored here, so short-video links always count as handled;
            // the series branch below returns the handler's own result.
            return true
        } else if (seriesHost == host) {
            //系列视频数据
            return VideoHandler.handleSchema(activity, uri)
        } else {
            // Unknown hosts return false, which lets dispatch fall back to CourierManager.
            return false
        }

        // Reached by every branch that started a screen without returning early.
        return true
    }


    /**
     * 尝试处理Url
     */
    fun dispatch(activity: Activity?, uri: Uri?): Boolean {
        //必须要存在
        if (uri == null)
            // A null URI is rejected before any routing, and CourierManager is not tried.
            return false
        var handled = handleDeepLink(activity, uri)
        if (!handled) {
            // The fallback runs only when the host-based routing returned false, so each URI is
            // handled by at most one of the two.
            handled = CourierManager.getInstance().handleScheme2(activity, uri)
        }

        // Any dratetia-scheme URI counts as consumed even when no route matched, so callers don't
        // pass it elsewhere.
        return "dratetia".equals(uri.scheme, ignoreCase = true) || handled
    }

    private fun handleEditorLink(
        activity: Activity,
        uri: Uri,
        category: String?
    ): Boolean {
        // For editor/center?uid=7 the launch receives "7"; without a uid parameter it receives
        // null.
        if ("center" == category) {
            val uid = uri.getQueryParameter("uid")
            EditorCenterActivity.launch(activity, uid)
            return true
        }
        return false
    }

    private fun handleForumLink(
        activity: Activity,
        category: String?,
        path: String?,
        uri: Uri
    ): Boolean {
        if (category != null) {
            when (category) {
                "normal" -> {
                    val param = Bundle()
                    // Query parameters are read only from hierarchical URIs; an opaque URI leaves
                    // the bundle empty.
                    if (uri.isHierarchical) {
                        val names = uri.queryParameterNames
                        if (names.isNotEmpty()) {
                            for (name in names) {
                                param.putString(name, uri.getQueryParameter(name))
                            }
                        }
                    }
                    // forum/normal/12 opens the area with "12", but forum/normal/12?x=1 returns
                    // false so that dispatch can try CourierManager.
                    if (param.isEmpty) {
                        CommunityCourier.openMainArea(activity, path)
                    } else {
                        return false
                    }
                }
                "send" -> {
                    // Only forum/send/votecar is accepted; any other target returns false.
                    if (TextUtils.equals(path, "votecar")) {
                        TopicSendLauncher.openPkCarSend(activity)
                    } else {
                        return false
                    }
                }
                "userreq" -> {
                    // When the check returns true the screen opens at once, and the callback opens
                    // the same screen from onLoginSuccess; either way the branch reports handled.
                    if (LoginGuard.getInstance().checkLoginWithCallback(activity, object : LoginGuard.LoginCallback() {
                                override fun onLoginSuccess() {
                                    val intent = Intent(activity, ForumCheckMemberJoinActivity::class.java)
                                    intent.putExtra(ForumCheckMemberJoinActivity.EXTRA_FORUM_ID, path)
                                    activity.startActivity(intent)
                                }
                            }))
                    {
                        val intent = Intent(activity, ForumCheckMemberJoinActivity::class.java)
                        intent.putExtra(ForumCheckMemberJoinActivity.EXTRA_FORUM_ID, path)
                        activity.startActivity(intent)
                    }
                }
                "rank" -> {
                    // Opens a fixed web page, whatever the path.
                    CommonBrowserActivity.openNewsUrl(activity, "https://app.example/url/qEz8Jg")
                }
                else -> return false
            }
            // Every matched category ends here, including the login-gated one.
            return true
        }
        return false
    }

    private fun handlePicLink(
        activity: Activity,
        category: String?,
        path: String?
    ): Boolean {
        if ("pic" == category) {
            // path is the last segment, so topic/pic/abc opens the pictures for "abc".
            CommunityRouterUtils.openTopicPictures(activity, path)
            return true
        }
        return false
    }

    private fun handleUserLink(
        activity: Activity,
        category: String?,
        path: String?
    ): Boolean {
        // A missing category means no user route applies.
        if (category != null) {
            when (category) {
                "center", "detail" -> PersonCenterActivity.launch(activity, path)
                "identity" -> SetIdentityActivity.start(activity, 1000)
                "auth" -> VIPUserAuthActivity.start(activity, "", "", "", "", "")
                "shop" ->
                    LoginChecker.runAfterLogin(activity) {
                        // Runs inside runAfterLogin; handleUserLink returns true without waiting
                        // for this block.
                        CommonBrowserActivity.openNewsUrl(activity, ServerUrls.shopListUrl)
                    }
                "forum" ->
                    LoginChecker.runAfterLogin(activity) {
                        MyJoinForumActivity.start(activity, UserSession.getUserId(activity))
                    }
                "point" ->
                    LoginChecker.runAfterLogin(activity) {
                        CommonBrowserActivity.openNewsUrl(activity, ServerUrls.shopIndexUrl)
                    }
                "collect" ->
                    LoginChecker.runAfterLogin(activity) {
                        activity.startActivity(Intent(activity, CollectionTopicActivity::class.java))
                    }
                else -> return false
            }
            // True for any matched category, even when its login-gated block has not run yet.
            return true
        }
        return false
    }

    /**
     * Compared with uri.host in handleDeepLink; it is matched exactly, so case counts.
     */
    private val shortVideoHost = "shortvideo"

    private val seriesHost = "series"

}
