/*
 * Declares Retrofit endpoints for identity labels, authentication applications, the user centre
 * and car photos. No request is sent until the caller executes or enqueues the returned Call, and
 * each Call runs once, so retrying needs clone(). Only applyAuth posts a form; the others use GET
 * queries, even the ones that cancel, delete or update. Retrofit leaves out query and field
 * parameters whose value is null. The @HOST key and URLs are the same as NotifyApi and TaskApi.
 * UserApi uses the same key, but its pre and test URLs use https.
 */
package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.friends.JsonFriendsList;
import cn.branonex.dratetia.model.identity.JsonIdentityCategoryModel;
import cn.branonex.dratetia.model.identity.JsonIdentityListModel;
import cn.branonex.dratetia.model.identity.JsonIdentityModel;
import cn.branonex.dratetia.model.identity.JsonIdentityStatus;
import cn.branonex.dratetia.model.identity.JsonSetIdentityModel;
import cn.branonex.dratetia.model.profile.JsonAddCarImgModel;
import cn.branonex.dratetia.model.profile.JsonCarCardListModel;
import cn.branonex.dratetia.model.profile.JsonPersonalUserInfoPartOne;
import cn.branonex.dratetia.model.profile.JsonUpdatePhotosModel;

import com.dratetia.support.cldata.HOST;
import com.dratetia.support.cldata.cache.CacheStrategy;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Call;

/**
 * 用户身份模块的接口
 */
@HOST(dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.example/",
        preUrl = "http://forum-pre.example/",
        testUrl = "http://forum-test.example/",
        signMethod = 1)
public interface IdentityApi {

    /**
     * 申请认证
     */
    @FormUrlEncoded
    @POST("identity/apply_auth")
    Call<JsonBaseResult> applyAuth(@Field("identity_id") String identityId, @Field("content") String content,
                                  @Field("pics") String pics);


    /**
     * 取消申请
     */
    @GET("identity/cancel_auth")
    Call<cn.branonex.dratetia.model.JsonBaseResult> cancelAuth(@Query("identity_id") String identityId);

    /**
     * 获取用户认证状态
     */
    @GET("user/user_identity")
    Call<JsonIdentityStatus> getUserIdentityStatus();

    /**
     * 设置身份标签
     *
     * @param identityIds 身份标签ids
     */
    @GET("identity/set_identity")
    Call<JsonSetIdentityModel> setIdentity(@Query("identity_ids") String identityIds);

    /**
     * 根据关键词搜索标签
     */
    @GET("identity/search_identity")
    Call<JsonIdentityListModel> searchIdentities(@Query("name") String keyword);

    /**
     * Takes one uid and returns the first part of the personal user info model.
     */
    @GET("user/user_center_base")
    Call<JsonPersonalUserInfoPartOne> getUserCenterBase(@Query("uid") String uid);

    /**
     * pos, limit and cate_id are all sent as strings, so the caller formats the numbers. A null
     * value drops that parameter from the query.
     */
    @GET("identity/identity_list")
    Call<JsonIdentityModel> getIdentityList(@Query("pos") String pos, @Query("limit") String limit, @Query("cate_id") String cateId);

    /**
     * This is the only method here with a CacheStrategy annotation, and it takes no arguments.
     */
    @CacheStrategy(8)
    @GET("identity/identity_cate")
    Call<JsonIdentityCategoryModel> getIdentityCategories();

    /**
     * 好友列表属于关注的人的列表
     */
    @GET("user/friend_following")
    Call<JsonFriendsList> getFriendFollowing(@QueryMap Map<String, String> params);

    /**
     * 获取用户的车辆列表
     */
    @GET("auth_user/mycar")
    Call<JsonCarCardListModel> getUserCars(@Query("uid") String uid);

    /**
     * 上传车辆图片
     */
    @GET("auth_user/add_photo")
    Call<JsonAddCarImgModel> addPhoto(@Query("url") String url,
                                     @Query("auth_id") String authId,
                                     @Query("pic_key") String picKey);


    /**
     * 删除图片
     */
    @GET("auth_user/del_photo")
    Call<JsonUpdatePhotosModel> deletePhoto(@Query("photo_id") String photoId);

    /**
     * 更新车辆图片
     */
    @GET("auth_user/update_photo")
    Call<JsonBaseResult> updatePhoto(@Query("url") String url,
                                    @Query("photo_id") String photoId);

    /**
     * 获取我的资料
     */
    @GET("user/myinfo")
    Call<JsonGlobalResult<HashMap<String, String>>> getMyInfoField(@Query("field") String field);
}
