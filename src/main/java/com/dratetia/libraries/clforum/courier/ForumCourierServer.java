/*
 * Exposes the forum module through the courier framework under the name clForum, offering
 * lifecycle hooks, scheme handling, headline fragments and entry points that open forum,
 * information and reply screens. onApplication sets ClForumConfig's string id and environment from
 * the app courier client. onAppStart refreshes four discovery sections, each sending its cached
 * update time and writing the returned list and time back to ForumCache. Most entry methods only
 * build an Intent or call a target activity's static starter, while search goes back through
 * CourierManager.
 */
package com.dratetia.libraries.clforum.courier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import cn.branonex.baojia.BuildConfig;

import com.dratetia.libraries.clforum.ClForumConfig;
import com.dratetia.libraries.clforum.ForumFragments;
import com.dratetia.libraries.clforum.api.ForumApi;
import com.dratetia.libraries.clforum.constant.RequestConstants;
import com.dratetia.libraries.clforum.information.InformationAtlasActivity;
import com.dratetia.libraries.clforum.information.InformationMainActivity;
import com.dratetia.libraries.clforum.information.InformationReplyActivity;
import cn.branonex.clbussinesscommon.model.ApiResponse;
import com.dratetia.libraries.clforum.model.forum.ForumListData;
import com.dratetia.libraries.clforum.utils.SchemeHandler;
import com.dratetia.libraries.clforum.utils.cache.ForumCache;
import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierFactory;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.api.CourierModule;
import com.dratetia.support.network.ApiClient;
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.libraries.clinfo.ui.info.InfoActivity;

import cn.branonex.dratetia.ui.information.InformationDetailActivity;
import cn.branonex.dratetia.ui.message.ReplyMeActivity;
import cn.branonex.dratetia.ui.profile.ProfileMyReplyActivity;

@CourierExported("clForum")
public class ForumCourierServer implements CourierModule {

    /**
     * 应用启动时执行
     */
    public void onApplication(String jsonParams) {
        // This is set before the client check, so the string id is applied even when
        // initialisation stops early.
        ClForumConfig.forumStringId = BuildConfig.FORUM_STRING_ID;
        AppCourierClient appCourierClient = CourierFactory.getInstance().create(AppCourierClient.class);
        // Without the app client the method logs and returns, leaving ClForumConfig.environment at
        // whatever value it already held.
        if (appCourierClient == null) {
            LogUtils.e("cannot get proxy of DrateTiaHeadLine, init clForum failed!");
            return;
        } else {
            CourierFactory.getInstance();
            // Test is checked before pre-publish, so a client reporting both yields 2. Neither
            // flag yields 0.
            if (appCourierClient.isTestEvn()) { //测试
                ClForumConfig.environment = 2;
            } else if (appCourierClient.isPrePublishEvn()) { //仿真
                ClForumConfig.environment = 1;
            } else { //正式
                ClForumConfig.environment = 0;
            }
        }
    }

    /**
     * 请求各版块的数据并缓存
     */
    public void onAppStart() {
        // One ForumApi instance serves all four requests. They run asynchronously and may complete
        // in any order.
        ForumApi forumApi = ApiClient.create(ForumApi.class);
        requestOperation(RequestConstants.RequestKeys.DISCOVERY_VERSION_BALANCE_FORUM, forumApi);
        requestOperation(RequestConstants.RequestKeys.DISCOVERY_VERSION_CAR_FRIEND, forumApi);
        requestOperation(RequestConstants.RequestKeys.DISCOVERY_VERSION_INQUIRY_FORUM, forumApi);
        requestOperation(RequestConstants.RequestKeys.DISCOVERY_VERSION_SERVICE_FORUM, forumApi);
    }

    private void requestOperation(final String key, ForumApi forumApi) {
        // The context read here is used for the timestamp saves, while the data saves fetch it
        // again when the response arrives. A key that is not the balance, car friend or inquiry
        // key falls through to the service forum timestamp. For example,
        // DISCOVERY_VERSION_CAR_FRIEND sends getCarFriendUpdatedAt, and its reply is stored in the
        // car friend entries.
        final Context context = ClForumConfig.getInstance().getContext();
        // 按分类带上本地缓存的更新时间
        forumApi.getOperationList(key, TextUtils.equals(key, RequestConstants.RequestKeys.DISCOVERY_VERSION_BALANCE_FORUM) ? ForumCache.getBalanceForumUpdatedAt(context)
                : TextUtils.equals(key, RequestConstants.RequestKeys.DISCOVERY_VERSION_CAR_FRIEND) ? ForumCache.getCarFriendUpdatedAt(context)
                : TextUtils.equals(key, RequestConstants.RequestKeys.DISCOVERY_VERSION_INQUIRY_FORUM) ? ForumCache.getInquiryForumUpdatedAt(context)
                : ForumCache.getServiceForumUpdatedAt(context), null).enqueue(new Callback<ApiResponse<ForumListData>>() {
            @Override
            public void onResponse(Call<ApiResponse<ForumListData>> call, Response<ApiResponse<ForumListData>> response) {
                ApiResponse<ForumListData> apiResponse = response.body();
                // The response needs a non-null body, non-null data and code 0. Anything else,
                // including a non-2xx reply where Retrofit's body() is null, leaves the cache
                // untouched.
                if (apiResponse != null && apiResponse.getData() != null && apiResponse.getCode() == 0) {
                    // A null or empty list also skips saving, so the stored update time is not
                    // advanced and the next start sends the same one again.
                    if (apiResponse.getData().getList() != null && !apiResponse.getData().getList().isEmpty()) {
                        // The branch mirrors the timestamp choice made for the request, saving the
                        // update time first and then the ForumListData itself.
                        if (TextUtils.equals(key, RequestConstants.RequestKeys.DISCOVERY_VERSION_BALANCE_FORUM)) {
                            ForumCache.saveBalanceForumUpdatedAt(context, apiResponse.getData().getUpdated_at());
                            ForumCache.saveBalanceForumData(ClForumConfig.getInstance().getContext(), apiResponse.getData());
                        } else if (TextUtils.equals(key, RequestConstants.RequestKeys.DISCOVERY_VERSION_CAR_FRIEND)) {
                            ForumCache.saveCarFriendUpdatedAt(context, apiResponse.getData().getUpdated_at());
                            ForumCache.saveCarFriendData(ClForumConfig.getInstance().getContext(), apiResponse.getData());
                        } else if (TextUtils.equals(key, RequestConstants.RequestKeys.DISCOVERY_VERSION_INQUIRY_FORUM)) {
                            ForumCache.saveInquiryForumUpdatedAt(context, apiResponse.getData().getUpdated_at());
                            ForumCache.saveInquiryForumData(ClForumConfig.getInstance().getContext(), apiResponse.getData());
                        } else {
                            ForumCache.saveServiceForumUpdatedAt(context, apiResponse.getData().getUpdated_at());
                            ForumCache.saveServiceForumData(ClForumConfig.getInstance().getContext(), apiResponse.getData());
                        }
                    }
                }
            }

            // Network failures are ignored, so the previous cache and update time remain and
            // nothing retries.
            @Override
            public void onFailure(Call<ApiResponse<ForumListData>> call, Throwable t) {
            }
        });
    }

    /**
     * 应用退出时执行
     */
    public void onAppExit() {

    }

    /**
     * handleScheme and handleSchema both pass the URI to SchemeHandler and return its result,
     * which tells the caller whether the link was handled.
     */
    public boolean handleScheme(Context context, Uri uri) {
        return SchemeHandler.handle(context, uri);
    }

    /**
     * @param context context
     * @param uri     地址
     * @return 是否处理
     */
    public boolean handleSchema(Context context, Uri uri) {
        return SchemeHandler.handle(context, uri);
    }

    public void enterInformationMainActivity(Context context, String cid) {
        Intent intent = new Intent(context, InformationMainActivity.class);
        // The category id is put under the extra key "id".
        intent.putExtra("id", cid);
        context.startActivity(intent);
    }

    /**
     * Both headline overloads delegate to ForumFragments; this one passes no arguments.
     */
    public Fragment getFragmentHeadline() {
        return ForumFragments.newHeadlineFragment();
    }

    public Fragment getFragmentHeadline(boolean showMoreBtn, String cid) {
        return ForumFragments.newHeadlineFragment(showMoreBtn, cid);
    }

    public void enterMyReplyActivity(Context context) {
        context.startActivity(new Intent(context, ProfileMyReplyActivity.class));

    }

    public void enterReplyMeActivity(Context context) {
        context.startActivity(new Intent(context, ReplyMeActivity.class));
    }


    public void enterSearchActivity(Context context) {
        // Search is opened by building a courier request with host main and path search and
        // passing it to CourierManager.handleScheme2, rather than by naming an activity class.
        CourierManager.getInstance().handleScheme2(context, new CourierRequest.Builder().host("main").path("search").build());
    }

    /**
     * Both overloads delegate to InformationDetailActivity.enter; the longer one also passes name
     * and url.
     */
    public void enterInformationDetailActivity(Context context, String id, String gid) {
        InformationDetailActivity.enter(context, id, gid);
    }

    public void enterInformationDetailActivity(Context context, String id, String gid, String name, String url) {
        InformationDetailActivity.enter(context, id, gid, name, url);
    }

    public void enterSingleTopic(Context context, String forumId, String name) {
        ForumSingleActivity.start(context, forumId);
    }

    public void enterInformationAtlasActivity(Context context, String id) {
        InformationAtlasActivity.open(context, id);
    }

    public void enterAtlasReplyActivity(Context context, String oid, String atlasId) {
        InformationReplyActivity.start(context, oid, atlasId);
    }

    /**
     * The static topic entry points below each call ForumSingleActivity.start with one string
     * taken from their arguments, so they work without a server instance.
     */
    public static void enterSingleTopic(Context context, String topicId, String topicName, boolean fromSearch) {
        ForumSingleActivity.start(context, topicId);
    }


    public static void enterSingleTopic(Context context, String topicId, String topicName, String tuid, String matchHint) {
        ForumSingleActivity.start(context, topicId);
    }

    public static void enterActivitiesTopic(Context context, String topicId, String topicImg, String tuid, String topicName) {
        ForumSingleActivity.start(context, topicId);
    }

    public static void enterSingleTopic(Context context, String name, String topicName, String topicImg) {
        ForumSingleActivity.start(context, name);
    }

    public static void enterSingleTopicGroup(Context context, String tuid) {
        ForumSingleActivity.start(context, tuid);
    }

    public static void enterSingleTopic(Context context, String tuid) {
        ForumSingleActivity.start(context, tuid);
    }

    /**
     * 进入车轮资讯(头条)
     *
     * @param context
     * @param forumId
     * @param forumName
     */
    public void enterInformationActivity(Context context, String forumId, String forumName) {
        // InfoActivity.start takes the name before the id, the reverse of this method's parameter
        // order.
        InfoActivity.start(context, forumName, forumId);
    }
}
