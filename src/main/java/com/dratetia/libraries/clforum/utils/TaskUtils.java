package com.dratetia.libraries.clforum.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.branonex.dratetia.api.DratetiaApi;
import cn.branonex.dratetia.model.task.JsonTaskComplete;

import com.dratetia.support.cldata.DataFactory;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Reports a done user task (task/complete: the task type, with the topic and reply it was done
 * on); the server's message, when there is one, goes to the callback.
 */
public class TaskUtils {

    public interface Callback {
        void onResult(String result);
    }

    public static void reportTask(Context context, String tid, int type, String pid, final Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("tid", tid == null ? "" : tid);
        params.put("pid", pid == null ? "" : pid);
        DataFactory.create(DratetiaApi.class).completeTask(params).enqueue(new retrofit2.Callback<JsonTaskComplete>() {
            @Override
            public void onResponse(Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                JsonTaskComplete body = response.body();
                if (body != null && body.getCode() == 1 && callback != null) {
                    callback.onResult(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonTaskComplete> call, Throwable t) {
            }
        });
    }
}
