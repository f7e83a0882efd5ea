package com.dratetia.libraries.clforum.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.branonex.dratetia.api.DratetiaApi;
import cn.branonex.dratetia.model.task.JsonTaskComplete;

import com.dratetia.support.cldata.DataFactory;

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
        DataFactory.create(DratetiaApi.class).completeTask(params).a(new h.d_2<JsonTaskComplete>() {
            @Override
            public void a(h.b<JsonTaskComplete> call, h.r<JsonTaskComplete> response) {
                JsonTaskComplete body = response.a();
                if (body != null && body.getCode() == 1 && callback != null) {
                    callback.onResult(body.getMsg());
                }
            }

            @Override
            public void a(h.b<JsonTaskComplete> call, Throwable t) {
            }
        });
    }
}
