package com.dratetia.module.feedback.api;

import com.dratetia.module.feedback.model.FeedbackRecordModel;
import com.dratetia.module.feedback.model.FeedbackResult;
import com.dratetia.module.feedback.model.FeedbackTypeModel;
import com.dratetia.support.cldata.HOST;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The feedback service: the categories feedback is filed under, sending feedback and the
 * feedback sent earlier with its answers.
 */
@HOST(releaseUrl = "https://feedback.api.example/")
public interface FeedbackApi {

    @GET("feedback/categories")
    Call<FeedbackResult<List<FeedbackTypeModel>>> getCategories();

    /**
     * @param type    the id of the category picked
     * @param extra   what the opening screen passed along (may be null)
     */
    @FormUrlEncoded
    @POST("feedback/submit")
    Call<FeedbackResult<Object>> submit(@Field("type") String type,
                                        @Field("content") String content,
                                        @Field("contact") String contact,
                                        @Field("extra") String extra);

    @GET("feedback/records")
    Call<FeedbackResult<List<FeedbackRecordModel>>> getRecords();
}
