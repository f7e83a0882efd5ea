package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.profile.JsonUpdatePhotosModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;

import com.dratetia.support.cldata.HOST;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Call;

/**
 * The user actions that ApiHelper sends, on the user host (the same as UserApi).
 */
@HOST(dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.example/",
        preUrl = "https://forum-pre.example/",
        testUrl = "https://forum-test.example/",
        signMethod = 1)
public interface DratetiaApi {

    /**
     * 更新相册
     */
    @FormUrlEncoded
    @POST("user/update_photos")
    Call<JsonUpdatePhotosModel> updatePhotos(@Field("photos") String photos);

    /**
     * 完成任务
     */
    @GET("task/complete")
    Call<JsonTaskComplete> completeTask(@QueryMap Map<String, String> params);

    /**
     * 关注用户（同时解除拉黑）
     */
    @GET("user/friend_add")
    Call<JsonTaskComplete> unblockUser(@Query("f_uid") String uid);

    /**
     * 取消关注
     */
    @GET("user/friend_remove")
    Call<JsonBaseResult> requestUserAction(@Query("f_uid") String uid);
}
