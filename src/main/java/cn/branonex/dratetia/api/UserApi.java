/*
 * Declares the forum host's user endpoints: profiles, friends and blocking, favorites, address
 * book sync, position and wallpaper, authentication and account deactivation. Most changes go out
 * as GET queries, and the rest are form POSTs through @Field or @FieldMap. Some paths share an
 * endpoint: friend_add backs addFriend (JsonTaskComplete) and addFriendRequest (JsonBaseResult),
 * and friend_remove backs deleteFriend and removeFriend. getRecommUsers has start=0 fixed in its
 * path and appends only limit. Retrofit leaves out null fields, so a null uids or reason in
 * filterDeactivatedUids or deactivateUser sends no such field.
 */
package cn.branonex.dratetia.api;

import androidx.annotation.Nullable;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.PageData3;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.model.forum.JsonCollectionTopic;
import cn.branonex.dratetia.model.forum.JsonImageListModel;
import cn.branonex.dratetia.model.friends.JsonFriendsList;
import cn.branonex.dratetia.model.friends.JsonFriendsUidList;
import cn.branonex.dratetia.model.friends.JsonPhoneContactsListModel;
import cn.branonex.dratetia.model.main.JsonRecommUser;
import cn.branonex.dratetia.model.message.JsonBlockPushModel;
import cn.branonex.dratetia.model.message.MyReplyModel;
import cn.branonex.dratetia.model.profile.ApplyModel;
import cn.branonex.dratetia.model.profile.CenterColumnModel;
import cn.branonex.dratetia.model.profile.JsonDefaultAvatarModel;
import cn.branonex.dratetia.model.profile.JsonUpdatePhotosModel;
import cn.branonex.dratetia.model.profile.PersonUserInfo;
import cn.branonex.dratetia.model.profile.UserLabel;
import cn.branonex.dratetia.model.profile.UserSecureStatusModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel;
import com.dratetia.libraries.clinfo.model.base.PageData5;
import com.dratetia.libraries.clinfo.model.info.InfoItem;
import com.dratetia.support.cldata.HOST;
import com.dratetia.support.cldata.cache.CacheStrategy;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Call;

/**
 * 用户基本信息相关的接口
 */
@HOST(dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.example/",
        preUrl = "https://forum-pre.example/",
        testUrl = "https://forum-test.example/",
        signMethod = 1)
public interface UserApi {


    /**
     * 获取用户收藏的主题列表
     */
    @GET("favorite/my")
    Call<JsonCollectionTopic> getMyFavorites(@QueryMap Map<String, String> params);

    /**
     * 获取用户信息
     */
    @GET("user/info")
    Call<cn.branonex.dratetia.model.JsonGlobalResult<UserInfo>> getUserInfo(@Query("uid") String uid);

    /**
     * 获取用户中心基本信息
     */
    @CacheStrategy(8)
    @GET("user/user_center_info")
    Call<cn.branonex.dratetia.model.JsonGlobalResult<PersonUserInfo>> getUserCenterInfo(
            @Query("uid") String uid);

    /**
     * 取消操作
     *
     * @param f_uid 取消的
     *              要取消的uid
     */
    @GET("user/friend_remove")
    Call<cn.branonex.dratetia.model.JsonBaseResult> deleteFriend(@Query("f_uid") String f_uid);

    /**
     * 好友uid列表
     */
    @CacheStrategy(8)
    @GET("user/friend_ids")
    Call<JsonFriendsUidList> getFriendIds();

    /**
     * 好友列表属于被关注人的列表
     */
    @GET("user/friend_follower")
    Call<JsonFriendsList> getFriendFollowers(@QueryMap Map<String, String> params);


    /**
     * 根据手机联系人列表获取uid
     */
    @GET("address/address_list")
    Call<JsonPhoneContactsListModel> getAddressList(@QueryMap Map<String, String> params);


    /**
     * 根据uid获取当前用户的信息
     */
    @GET("user/byuid")
    Call<cn.branonex.dratetia.model.JsonGlobalResult<HashMap<String, UserInfo>>> getUsersByUids(@Query("uids") String uids);

    /**
     * 根据uid过滤该手机通讯录好友的是否注销
     */
    @FormUrlEncoded
    @POST("/UserNew/filterDeActivateUids")
    Call<JsonGlobalResult<List<String>>> filterDeactivatedUids(@Field("uids") @Nullable String uids,
                                                              @Field("deactivate_type") int deactivateType);

    /**
     * 获取用户最新的主题
     *
     * @param uid 用户id
     */
    @GET(value = "user/topicNew")
    Call<cn.branonex.dratetia.model.JsonGlobalResult<PageData3<MainTopicModel>>> getNewTopics(@Query("uid") String uid,
                                                                                          @Query("pos") String pos);


    /**
     * 获取用户分类列表
     */
    @GET("user/getClassify")
    Call<cn.branonex.dratetia.model.JsonGlobalResult<List<UserLabel>>> getUserClassify();

    /**
     * 设置用户分类
     */
    @GET("user/addUserClassify")
    Call<cn.branonex.dratetia.model.JsonBaseResult> addUserClassify(@Query("classify") String classify);


    /**
     * 推荐用户
     */
    @GET("user/recomm_user?start=0")
    Call<JsonRecommUser> getRecommUsers(@Query("limit") int limit);

    /**
     * 加其为好友
     */
    @GET("user/friend_add")
    Call<JsonTaskComplete> addFriend(@Query("f_uid") String f_uid);

    /**
     * 收藏主题
     *
     * @param o_id 主题的
     *             主题id
     * @param type 主题类型
     */
    @GET("favorite/add")
    Call<JsonBaseResult> addFavorite(@Query("o_id") String o_id, @Query("type") int type);

    /**
     * 删除收藏主题
     *
     * @param o_id 主题的
     *             主题id
     * @param type 主题类型
     */
    @GET("favorite/del")
    Call<JsonBaseResult> deleteFavorite(@Query("o_id") String o_id, @Query("type") int type);

    /**
     * 设置好友昵称
     */
    @GET("user/friend_set_name")
    Call<JsonTaskComplete> setFriendName(@Query("f_uid") String f_uid, @Query("name") String name);

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("common/report")
    Call<JsonBaseResult> reportContent(@FieldMap Map<String, String> params);


    /**
     * 拉黑某用户
     */
    @GET("user/block")
    Call<cn.branonex.dratetia.model.JsonBaseResult> blockUser(@Query("f_uid") String uid);

    /**
     * 根据昵称获取用户列表
     */
    @GET("user/get_bynick")
    Call<JsonUserListModel> getUsersByNick(@QueryMap Map<String, String> params);

    /**
     * 解除拉黑
     */
    @GET("user/unblock")
    Call<cn.branonex.dratetia.model.JsonBaseResult> unblockUser(@Query("f_uid") String uid);

    /**
     * 主动发出好友请求
     */
    @GET("user/friend_add")
    Call<cn.branonex.dratetia.model.JsonBaseResult> addFriendRequest(@Query("f_uid") String f_uid);

    /**
     * 好友禁言
     */
    @GET("user/friend_ban")
    Call<cn.branonex.dratetia.model.JsonBaseResult> banFriend(@Query("f_uid") String uid);

    /**
     * 取消禁言
     */
    @GET("user/friend_unban")
    Call<cn.branonex.dratetia.model.JsonBaseResult> unbanFriend(@Query("f_uid") String uid);

    /**
     * 删除主题并禁言
     */
    @GET("manage/banand_deltopic")
    Call<cn.branonex.dratetia.model.JsonBaseResult> banAndDeleteTopic(@Query("uid") String uid,
                                                                  @Query("reason") String reason);

    /**
     * 删除车友
     */
    @GET("user/friend_remove")
    Call<cn.branonex.dratetia.model.JsonBaseResult> removeFriend(@Query("f_uid") String uid);

    /**
     * 删除通讯录
     */
    @FormUrlEncoded
    @POST("address/delete_address")
    Call<JsonBaseResult> deleteAddress(@Field("device") String device, @Field("data") String data);


    /**
     * 设置推送显示状态
     */
    @GET("user/set_show_pushcon")
    Call<cn.branonex.dratetia.model.JsonBaseResult> setShowPushConfig(@Query("status") int status);

    /**
     * 是否打开首次私信语音提示设置
     */
    @GET("user/set_stranger_tip")
    Call<cn.branonex.dratetia.model.JsonBaseResult> setStrangerTip(@Query("status") int status);

    /**
     * 获取是否打开首次私信语音提示
     */
    @GET("user/get_stranger_tip_status")
    Call<JsonObject> getStrangerTipStatus();

    /**
     * 保存用户信息
     */
    @GET("user/save_info")
    Call<JsonTaskComplete> saveUserInfo(@QueryMap Map<String, String> params);

    /**
     * 更新通讯录
     */
    @FormUrlEncoded
    @POST("address/update_address")
    Call<cn.branonex.dratetia.model.JsonBaseResult> updateAddress(@Field("device") String device, @Field("data") String data);

    /**
     * 更新位置
     */
    @GET("user/position_update")
    Call<cn.branonex.dratetia.model.JsonBaseResult> updatePosition(@Query("lat") double lat, @Query("lng") double lng,
                                                               @Query("province") String province, @Query("city") String city,
                                                               @Query("district") String district, @Query("address") String address);

    /**
     * 保存壁纸
     */

    @FormUrlEncoded
    @POST("user/save_wallpaper_only")
    Call<JsonUpdatePhotosModel> saveWallpaper(@Field("pic") String pic);

    /**
     * 获取用户发过的帖子列表
     */
    @GET("user/post")
    Call<MyReplyModel> getUserPosts(@Query("uid") String uid, @Query("start") String start,
                                   @Query("limit") int limit, @Query("pos") String pos);

    /**
     * 检查用户的图片是否被点赞过
     */
    @GET("post/is_admire_img")
    Call<JsonImageListModel> checkAdmiredImages(@Query("imgids") String imgids);

    /**
     * 私信拉黑，获取拉黑状态
     */
    @GET("user/is_block")
    Call<JsonBlockPushModel> checkBlocked(@Query("f_uid") String f_uid);

    /**
     * 赞
     */
    @GET("user/user_admire")
    Call<cn.branonex.dratetia.model.JsonBaseResult> admireUser(@Query("uid") String uid);


    /**
     * Returns the same JsonGlobalResult of PersonUserInfo as getUserCenterInfo, but from the
     * WheelNum path and without its CacheStrategy(8), so the two calls can differ. The blank line
     * between the annotation and the method has no effect.
     */
    @GET("WheelNum/userCenterInfo")

    Call<JsonGlobalResult<PersonUserInfo>> getWheelUserCenterInfo(@Query("uid") String uid);

    /**
     * 获取用户主题帖
     */

    @GET("user/topicPerfect")
    Call<JsonGlobalResult<PageData3<MainTopicModel>>> getPerfectTopics(@Query("uid") String uid, @Query("pos") String pos);

    /**
     * 获取默认头像地址
     */
    @GET("user/default_avatar")
    Call<JsonDefaultAvatarModel> getDefaultAvatar();

    /**
     * 获取已认证用户的栏目
     */
    @GET("WheelNum/getColumn")
    Call<JsonGlobalResult<List<CenterColumnModel>>> getWheelColumns(@Query("uid") String uid);

    /**
     * The Java parameter size is sent as "limit". uid, type and pos are strings and are left out
     * when null. The page is decoded with PageData5 from the info library, while the topic lists
     * here use PageData3.
     */
    @GET("Headline/wheel_num_index")
    Call<JsonGlobalResult<PageData5<InfoItem>>> getWheelNumIndex(@Query("uid") String uid, @Query("type") String type, @Query("pos") String pos,
                                                                @Query("limit") int size);

    /**
     * 获取用户认证状态
     */
    @GET("auth_user/apply_status")
    Call<JsonGlobalResult<JsonObject>> getAuthApplyStatus();

    /**
     * 提交用户认证
     */
    @GET("auth_user/auth_apply")
    Call<JsonGlobalResult<ApplyModel>> applyForAuth(@QueryMap Map<String, String> args);

    /**
     * 获取用户安全等级
     */
    @GET("user/secure_status")
    Call<JsonGlobalResult<UserSecureStatusModel>> getSecureStatus();

    /**
     * 绑定微信
     */
    @FormUrlEncoded
    @POST("oauth/bind_weixin")
    Call<JsonBaseResult> bindWeixin(@FieldMap Map<String, String> params);

    /**
     * 注销账户
     */
    @FormUrlEncoded
    @POST("UserNew/deactivate")
    Call<JsonBaseResult> deactivateUser(@Field("reason") @Nullable String reason);
}
