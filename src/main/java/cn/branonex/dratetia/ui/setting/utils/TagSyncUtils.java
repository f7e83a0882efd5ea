/*
 * Sends the locally stored tag list to the server as one comma-joined string and adds each tag the
 * server returns to local storage. A null or empty local list makes no request. Failed requests
 * change nothing locally.
 */
package cn.branonex.dratetia.ui.setting.utils;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.JsonGlobalResult;

import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class TagSyncUtils {
    public static void syncTags() {
        List<String> tags = AppInitializer.getSharedManager().getTagList();
        if (tags == null || tags.isEmpty()) {
            return;
        }

        // Every tag is followed by a comma, including the last one, so ["a","b"] becomes "a,b,".
        StringBuilder tagsString = new StringBuilder();
        for (String tag : tags) {
            tagsString.append(tag).append(",");
        }

        DataFactory.create(UserApi.class)
                .filterDeactivatedUids(tagsString.toString(), 1)
                .enqueue(new Callback<JsonGlobalResult<List<String>>>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonGlobalResult<List<String>>> call, @NonNull Response<JsonGlobalResult<List<String>>> response) {
                        // Each returned tag is added through addTag. A null or empty list adds
                        // nothing. The handler returns null because it expects a value.
                        ResultKt.handleGlobalSuccess(response, tags -> {
                            if (tags != null && !tags.isEmpty()) {
                                for (String tag : tags) {
                                    AppInitializer.getSharedManager().addTag(tag);
                                }
                            }
                            return null;
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonGlobalResult<List<String>>> call, @NonNull Throwable t) {

                    }
                });
    }
}
