/*
 * Fetches pages of InfoItem entries for one topic through CommunityApi.loadNewsListWithTag, ten
 * per request, and keeps the server's pos value between calls. loadTopic() asks for the first page
 * without a pos and accepts it only with code 1 and a non-empty topic. loadPage() sends the stored
 * pos and accepts any body with data. Both store the returned pos when present, so each loadPage()
 * continues where the previous response ended.
 */
package com.dratetia.libraries.clinfo.ui.info.topic;

import com.dratetia.libraries.clinfo.api.CommunityApi;
import com.dratetia.libraries.clinfo.base.ResultCallback;
import cn.branonex.clbussinesscommon.model.ApiResponse;
import com.dratetia.libraries.clinfo.model.base.PageData5;
import com.dratetia.libraries.clinfo.model.info.InfoItem;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicLoader {
    private final String            topicId;
    private final String            forumId;
    private final String            order;
    private final CommunityApi      service;
    public        String            pos;
    /**
     * Set only by the four-argument constructor and otherwise null; it is sent unchanged with
     * every request.
     */
    private       String            cursor;

    public TopicLoader(String topicId, String forumId, String order) {
        this.topicId = topicId;
        this.forumId = forumId;
        this.order = order;
        this.service = DataFactory.create(CommunityApi.class);
    }


    /**
     * loading the next page, starting from the saved position
     */
    public void loadPage(final ResultCallback<ApiResponse<PageData5<InfoItem>>> callback) {
        // Retrofit runs the call in the background and later invokes exactly one of onResponse or
        // onFailure.
        service.loadNewsListWithTag(pos, topicId, 10, forumId, order, cursor)
                .enqueue(new Callback<ApiResponse<PageData5<InfoItem>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<PageData5<InfoItem>>> call,
                                           Response<ApiResponse<PageData5<InfoItem>>> response) {
                        ApiResponse<PageData5<InfoItem>> body = response.body();
                        // A non-2xx HTTP response has a null body in Retrofit, so it is reported
                        // through onError as a NullPointerException rather than through onFailure.
                        if (body != null && body.getData() != null) {
                            callback.onResult(response.body());
                            // pos is updated after onResult returns, so a loadPage() call made
                            // inside the callback still sends the previous pos.
                            if (body.getData() != null && body.getData().getPos() != null) {
                                pos = body.getData().getPos();
                            }
                        }
                        else {
                            callback.onError(new NullPointerException());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<PageData5<InfoItem>>> call, Throwable t) {
                        callback.onError(t);
                    }
                });
    }

    /**
     * loading topic data
     */
    public void loadTopic(final ResultCallback<ApiResponse<PageData5<InfoItem>>> callback) {
        service.loadNewsListWithTag(null, topicId, 10, forumId, order, cursor)
                .enqueue(new Callback<ApiResponse<PageData5<InfoItem>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<PageData5<InfoItem>>> call,
                            Response<ApiResponse<PageData5<InfoItem>>> response) {
                        ApiResponse<PageData5<InfoItem>> body = response.body();
                        // Success needs a body with data, code 1 and a non-empty topic; anything
                        // else, including an HTTP error, goes to onError.
                        if (body != null && body.getData() != null && body.getCode() == 1
                                && body.getData().getTopic() != null
                                && !body.getData().getTopic()
                                .isEmpty()) {
                            callback.onResult(body);
                        }
                        else {
                            callback.onError(new NullPointerException());
                        }

                        // pos is stored even when the result was rejected above, as long as the
                        // body carries data with a pos, so a later loadPage() continues from it.
                        if (body != null) {
                            if (body.getData() != null && body.getData()
                                    .getPos() != null) {
                                pos = body.getData()
                                        .getPos();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<PageData5<InfoItem>>> call, Throwable t) {
                        callback.onError(t);
                    }
                });
    }

    public TopicLoader(String topicId, String forumId, String order, String cursor) {
        this.topicId = topicId;
        this.forumId = forumId;
        this.order = order;
        this.cursor = cursor;
        this.service = DataFactory.create(CommunityApi.class);
    }
}
