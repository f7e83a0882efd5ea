/*
 * Declares the card requests of the logged-in user as a Retrofit interface: each method turns its
 * arguments into one HTTP call, and the converter maps the answer to the declared model. Writes
 * keyed by a single auth_id, and updateCardPower's field map, go as form-encoded POSTs.
 * saveCardInfo and setCarNo instead send a caller-built map as the query of a GET, so that map's
 * keys must already be the server's parameter names.
 */
package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.profile.VIPDataModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;

import com.dratetia.support.cldata.HOST;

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
 * The host key, the three environment base URLs and signMethod are identical to those on ChatApi
 * and ForumApi, so these requests resolve to the same server as theirs.
 */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public interface AuthUserApi {

    /**
     * 变更车型
     */
    @FormUrlEncoded
    @POST("auth_user/change_cartype")
    Call<JsonTaskComplete> changeCarType(@Field("auth_id") String authId, @Field("cartype") String cartype);

    /**
     * 删除卡片
     */
    @FormUrlEncoded
    @POST("auth_user/del_usercard")
    Call<JsonBaseResult> deleteUserCard(@Field("auth_id") String authId);

    /**
     * 获取卡片详情
     */
    @GET("auth_user/get_card_simple_info")
    Call<JsonGlobalResult<VIPDataModel>> getCardSimpleInfo(@Query("auth_id") String authId);

    /**
     * 保存卡片
     */
    @GET("forum_no/card_save")
    Call<JsonBaseResult> saveCardInfo(@QueryMap Map<String, String> options);

    /**
     * 设置车牌号
     */
    @GET("auth_user/set_carno")
    Call<JsonBaseResult> setCarNo(@QueryMap Map<String, String> options);

    /**
     * 设置默认卡片
     */
    @FormUrlEncoded
    @POST("auth_user/set_default_usercard")
    Call<JsonBaseResult> setDefaultUserCard(@Field("auth_id") String authId);

    /**
     * 修改卡片权限
     */
    @POST("auth_user/update_card_power")
    @FormUrlEncoded
    Call<JsonBaseResult> updateCardPower(@FieldMap Map<String, String> options);

}
