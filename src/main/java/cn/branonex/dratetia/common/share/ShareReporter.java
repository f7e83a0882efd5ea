/*
 * Connects share channels to their handlers and reports shares to the server. createManager maps
 * each ShareChannel to a ShareManager built on the given activity and returns null for channels
 * with no mapping. The report methods build a string parameter map and send it through
 * ForumApi.reportShare asynchronously. When the reply carries code 1 with data and extra info,
 * they pass that extra info to ExpNotifier. Every reporting overload ends in one of two
 * near-identical bodies, which differ only in whether the type comes from a ShareType or a raw
 * int.
 */
package cn.branonex.dratetia.common.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.common.share.manager.CheYouShareManager;
import cn.branonex.dratetia.common.share.manager.ClipboardShareManager;
import cn.branonex.dratetia.common.share.manager.ImageSaveManager;
import cn.branonex.dratetia.common.share.manager.ShareQQManager;
import cn.branonex.dratetia.common.share.manager.ShareSinaManager;
import cn.branonex.dratetia.common.share.manager.ShareWeiXinCircleManager;
import cn.branonex.dratetia.common.share.manager.ShareWeiXinManager;
import com.dratetia.clshare.impl.manager.SmsManager;
import cn.branonex.dratetia.model.common.JsonShareRet;
import cn.branonex.dratetia.utils.ExpNotifier;

import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.share.ShareType;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class ShareReporter {

    /**
     * Eight channels have managers; any other ShareChannel value yields null, which callers must
     * check for.
     */
    public static ShareManager createManager(Activity activity, ShareChannel channel){
        switch (channel){
            case TYPE_CHEYOU :
                return new CheYouShareManager(activity);
            case TYPE_WEIXIN:
                return new ShareWeiXinManager(activity);
            case TYPE_WEIXIN_CIRCLE:
                return new ShareWeiXinCircleManager(activity);
            case TYPE_SINA:
                return new ShareSinaManager(activity);
            case TYPE_QQ:
                return new ShareQQManager(activity);
            case TYPE_DOWNLOAD:
                return new ImageSaveManager(activity);
            case TYPE_COPY_LINK:
                return new ClipboardShareManager(activity);
            case TYPE_SMS:
                return new SmsManager(activity);
            default:
                return null;
        }
    }

    /**
     * @deprecated 请使用没有context参数的方法
     */
    @Deprecated
    public static void reportShareLegacy(Context context, ShareType type, int targetType, String id1, String id2) {
        // The context argument is not used; everything else is passed through to reportShare.
        reportShare(type, targetType, id1, id2);
    }

    /** reportShareLegacy under the name the car card calls. */
    public static void report(Context context, ShareType type, int targetType, String id1, String id2) {
        // Same forwarding as reportShareLegacy; the context is unused.
        reportShare(type, targetType, id1, id2);
    }

    public static void reportShare(ShareType type, int targetType, String id1, String id2) {
        // Example: a type whose getValue() is 3, targetType 2, id1 "15" and id2 null give {type=3,
        // id1=15, target_type=2}. Empty or null ids are left out rather than sent blank.
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type.getValue()));
        if (!TextUtils.isEmpty(id1)) {
            params.put("id1", id1);
        }
        if (!TextUtils.isEmpty(id2)) {
            params.put("id2", id2);
        }
        params.put("target_type", String.valueOf(targetType));

        // enqueue runs the request asynchronously, so reportShare returns at once and gives its
        // caller no result.
        ForumApi forumApi = DataFactory.create(ForumApi.class);
        forumApi
                .reportShare(params)
                .enqueue(new Callback<JsonShareRet>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonShareRet> call, @NonNull Response<JsonShareRet> response) {
                        // Each check guards the next dereference: a missing body, a code other
                        // than 1, or absent data means nothing further happens.
                        if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
                            if (response.body().getData().getEx_info() != null) {
                                ExpNotifier.getInstance(AppInitializer.getContext()).handleExtraInfo(response.body().getData().getEx_info());
                            }
                        }
                    }

                    // A failed report is ignored; nothing is retried or passed back to the caller.
                    @Override
                    public void onFailure(@NonNull Call<JsonShareRet> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Sends the same request as reportShare, but the type value is taken as a raw int instead of
     * from ShareType.getValue().
     */
    public static void reportShareByType(int type, int targetType, String id1, String id2) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        if (!TextUtils.isEmpty(id1)) {
            params.put("id1", id1);
        }
        if (!TextUtils.isEmpty(id2)) {
            params.put("id2", id2);
        }
        params.put("target_type", String.valueOf(targetType));

        ForumApi forumApi = DataFactory.create(ForumApi.class);
        forumApi
                .reportShare(params)
                .enqueue(new Callback<JsonShareRet>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonShareRet> call, @NonNull Response<JsonShareRet> response) {
                        if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
                            if (response.body().getData().getEx_info() != null) {
                                ExpNotifier.getInstance(AppInitializer.getContext()).handleExtraInfo(response.body().getData().getEx_info());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonShareRet> call, @NonNull Throwable throwable) {

                    }
                });
    }
}
