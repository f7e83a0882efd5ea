/*
 * Likes or unlikes the reply list's topic through ReportService and turns the answer into a
 * success flag and a message. It works the same way as AtlasAdmireModel, but gets its service from
 * ApiClient instead of DataFactory.
 */
package com.dratetia.libraries.clforum.information.mvp.model;

import com.dratetia.libraries.clforum.api.ReportService;
import com.dratetia.support.network.ApiClient;

import cn.branonex.dratetia.model.JsonBaseResult;
import retrofit2.Call;
import retrofit2.Response;

/** Likes the topic of the reply list, or takes the like back. */
public class ReplyAdmirer {

    public interface Callback {
        void onResult(boolean success, String message);
    }

    /**
     * admired true sends unadmireTopic and false sends admireTopic. Success is a body with code 1.
     * A response with no body reports failure with a fixed message, and a failed call reports
     * failure with another.
     */
    public void admire(String tid, boolean admired, final ReplyAdmirer.Callback callback) {
        ReportService api = ApiClient.create(ReportService.class);
        (admired ? api.unadmireTopic(tid) : api.admireTopic(tid)).enqueue(new retrofit2.Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult body = response.body();
                callback.onResult(body != null && body.getCode() == 1, body != null ? body.getMsg() : "操作失败");
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                callback.onResult(false, "网络不给力");
            }
        });
    }
}
