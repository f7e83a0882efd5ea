/*
 * Declares form-encoded POSTs to the push service for settings, device unbinding and location.
 * Each one returns the raw response body as a String.
 */
package cn.branonex.dratetia.api;

import com.dratetia.support.cldata.HOST;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

/**
 * Uses the "msg_push" key and signMethod 4. In updatePushSettings the appName parameter is sent as
 * "platform", and in updateLocation walt is sent as "citycode".
 */
@HOST(dynamicHostKey = "msg_push",
        releaseUrl = "https://notify.example/",
        testUrl = "http://notify-test.example/",
        signMethod = 4)
public interface PushApi {

    /**
     * 更新推送设置
     */
    @FormUrlEncoded
    @POST("user/update")
    Call<String> updatePushSettings(@Field("platform") int appName, @Field("device_token") String deviceToken,
                                   @Field("start_time") int startTime, @Field("duration") int duration,
                                   @Field("type") int type, @Field("enable") int enable, @Field("tag") String tag, @Field("uid") String uid);

    /**
     * 解绑设备
     */
    @FormUrlEncoded
    @POST("user/unbind")
    Call<String> unbindDevice(@Field("device_token") String deviceToken);

    /**
     * 更新位置
     */
    @FormUrlEncoded
    @POST("user/location")
    Call<String> updateLocation(@Field("device_token") String deviceToken, @Field("type") String type, @Field("citycode") String walt);
}
