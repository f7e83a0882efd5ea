/*
 * Fetches the reply list's topic and pages of its replies through ReportService, and hands the
 * bodies on unchanged. Judging them, such as checking the code, is left to ReplyPresenter.
 */
package com.dratetia.libraries.clforum.information.mvp.model;

import com.dratetia.libraries.clforum.api.ReportService;
import com.dratetia.libraries.clforum.model.detail.TopicDetail;
import com.dratetia.support.network.ApiClient;

import cn.branonex.dratetia.model.forum.JsonToReplyMe;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Loads the topic of the reply list and its replies, a page at a time, from the community server. */
public class ReplyFetcher {

    /**
     * This is the number of replies asked for per page. ReplyPresenter compares each page's size
     * with it: a page of 20 means more may follow.
     */
    public static final int PAGE_SIZE = 20;

    public interface TopicCallback {
        /** result: null when the request failed. */
        void onTopic(TopicDetail.Result result);
    }

    public interface RepliesCallback {
        void onReplies(JsonToReplyMe page);

        void onFailed();
    }

    /**
     * The body is passed on as it is, so the callback gets null both when the call fails and when
     * the response has no body.
     */
    public void loadTopic(String tid, final TopicCallback callback) {
        ApiClient.create(ReportService.class).getTopic(tid).enqueue(new Callback<TopicDetail.Result>() {
            @Override
            public void onResponse(Call<TopicDetail.Result> call, Response<TopicDetail.Result> response) {
                callback.onTopic(response.body());
            }

            @Override
            public void onFailure(Call<TopicDetail.Result> call, Throwable t) {
                callback.onTopic(null);
            }
        });
    }

    /** pos: where the page starts, null for the first page. */
    public void loadReplies(String tid, String pos, final RepliesCallback callback) {
        // Each call creates a new service from ApiClient. Retrofit leaves out a query parameter
        // whose value is null, so a null pos asks for the first page.
        ApiClient.create(ReportService.class).getReplies(tid, pos, PAGE_SIZE).enqueue(new Callback<JsonToReplyMe>() {
            @Override
            public void onResponse(Call<JsonToReplyMe> call, Response<JsonToReplyMe> response) {
                // A response with no body reaches onReplies as null rather than onFailed; only a
                // failed call reaches onFailed.
                callback.onReplies(response.body());
            }

            @Override
            public void onFailure(Call<JsonToReplyMe> call, Throwable t) {
                callback.onFailed();
            }
        });
    }
}
