/*
 * Declares task endpoints for listing open and completed tasks, counting completions, and claiming
 * a gold reward. Both list calls take start, limit and a pos cursor. Both list calls are also
 * annotated with a thirty-minute cache window, while the count and reward calls are not.
 */
package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.discovery.task.JsonCompleteTaskNum;
import cn.branonex.dratetia.model.discovery.task.JsonGetTaskReward;
import cn.branonex.dratetia.model.discovery.task.JsonTaskModel;

import com.dratetia.support.cldata.HOST;
import com.dratetia.support.cldata.cache.CacheStrategy;

import java.util.concurrent.TimeUnit;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

/**
 * Same host key and URL set as IdentityApi and NotifyApi.
 */
@HOST(dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.example/",
        preUrl = "http://forum-pre.example/",
        testUrl = "http://forum-test.example/",
        signMethod = 1)
public interface TaskApi {

    /**
     * Every path here starts with "/", so Retrofit resolves it from the host root and drops any
     * path on the base URL.
     */
    @CacheStrategy(value = 8, timeUnit = TimeUnit.MINUTES, validityTime = 30L)
    @GET("/task/get_task")
    Call<JsonTaskModel> getTasks(@Query("start") int start, @Query("limit") int limit, @Query("pos") String pos);

    @GET("/task/get_complete_number")
    Call<JsonCompleteTaskNum> getCompleteTaskNum();

    @CacheStrategy(value = 8, timeUnit = TimeUnit.MINUTES, validityTime = 30L)
    @GET("/task/get_complete_task")
    Call<JsonTaskModel> getCompletedTasks(@Query("start") int start, @Query("limit") int limit, @Query("pos") String pos);

    /**
     * Claims the reward for a sub-task. All three ids are strings, and any that are null are left
     * out of the query.
     */
    @GET("/task/set_gold")
    Call<JsonGetTaskReward> setTaskGold(@Query("task_id") String taskId, @Query("son_task_id") String sonTaskId, @Query("task_time") String taskTime);
}
