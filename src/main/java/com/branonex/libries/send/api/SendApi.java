package com.branonex.libries.send.api;

import com.dratetia.support.cldata.HOST;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

/**
 * Posting on the forum host: a new topic (or question) and a reply to a topic. The answer is the
 * envelope {code, msg, data}; code 1 means the post was taken, and data holds the new topic or
 * the new reply (posts).
 */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public interface SendApi {

    @FormUrlEncoded
    @POST("topic/send")
    Call<JsonObject> sendTopic(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("post/reply")
    Call<JsonObject> sendReply(@FieldMap Map<String, String> params);
}
