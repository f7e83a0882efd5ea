/*
 * Declares the community server calls of the picture topic screen and loads one topic through
 * them. For each load the caller gets either the topic's data or a message, never both.
 * AtlasAdmireModel uses the same Api for its like and unlike calls.
 */
package com.dratetia.libraries.clforum.information.mvp.model;

import com.dratetia.libraries.clforum.model.information.AtlasDetailModel;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.HOST;

import cn.branonex.dratetia.model.JsonBaseResult;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;
import retrofit2.Response;

/** Loads a picture topic (topic/topic_get) from the community server. */
public class AtlasTopicModel {

    /** The community server's calls the atlas screen makes. */
    @HOST(dynamicHostKey = "dratetia_https",
            releaseUrl = "https://community.dratetia.com/",
            preUrl = "http://communitypre.dratetia.com/",
            testUrl = "http://community-test.dratetia.com/",
            signMethod = 1)
    public interface Api {
        @GET("topic/topic_get")
        Call<AtlasDetailModel> getTopic(@Query("tid") String tid);

        @GET("topic/admire")
        Call<JsonBaseResult> admire(@Query("tid") String tid);

        @GET("topic/unadmire")
        Call<JsonBaseResult> unadmire(@Query("tid") String tid);
    }

    /**
     * Exactly one of these two methods is called for each loadTopic.
     */
    public interface Callback {
        void onLoaded(AtlasDetailModel.Data data);

        void onFailed(String message);
    }

    public void loadTopic(String tid, final Callback callback) {
        DataFactory.create(Api.class).getTopic(tid).enqueue(new retrofit2.Callback<AtlasDetailModel>() {
            @Override
            public void onResponse(Call<AtlasDetailModel> call, Response<AtlasDetailModel> response) {
                AtlasDetailModel body = response.body();
                // Data counts as loaded only with code 1 and with both data and its topic present,
                // so onLoaded can rely on getTopic() being non-null. A code of 1 with no topic
                // goes to onFailed.
                if (body != null && body.getCode() == 1 && body.getData() != null && body.getData().getTopic() != null) {
                    callback.onLoaded(body.getData());
                } else {
                    // The server's message is used when there is one, otherwise a fixed fallback.
                    // A failed call gets its own fixed message below.
                    callback.onFailed(body != null && body.getMsg() != null ? body.getMsg() : "加载失败");
                }
            }

            @Override
            public void onFailure(Call<AtlasDetailModel> call, Throwable t) {
                callback.onFailed("网络不给力");
            }
        });
    }
}
