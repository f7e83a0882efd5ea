/*
 * Sends the like or unlike request for a picture topic through AtlasTopicModel.Api, and reduces
 * the answer to a success flag and a message for the caller.
 */
package com.dratetia.libraries.clforum.information.mvp.model;

import com.dratetia.support.cldata.DataFactory;

import cn.branonex.dratetia.model.JsonBaseResult;
import retrofit2.Call;
import retrofit2.Response;

/** Admires a picture topic, or takes the admiration back. */
public class AtlasAdmireModel {

    public interface Callback {
        void onResult(boolean success, String message);
    }

    /**
     * admired is the current state: true sends unadmire and false sends admire. Success needs a
     * body with code 1. A response with no body reports failure with a fixed message, and a failed
     * call reports failure with another.
     */
    public void admire(String tid, boolean admired, final Callback callback) {
        AtlasTopicModel.Api api = DataFactory.create(AtlasTopicModel.Api.class);
        (admired ? api.unadmire(tid) : api.admire(tid)).enqueue(new retrofit2.Callback<JsonBaseResult>() {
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
