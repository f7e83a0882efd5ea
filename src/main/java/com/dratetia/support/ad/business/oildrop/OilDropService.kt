/*
 * Retrofit interface for three GET endpoints, with the base URL chosen by @HOST between release
 * and test. Each returns a Call the caller must execute or enqueue. Both task calls send the id as
 * the task_id query parameter.
 */
package com.dratetia.support.ad.business.oildrop

import com.dratetia.support.ad.business.model.AdDownloadConfigModel
import com.dratetia.support.ad.model.TaskResultModel
import com.dratetia.support.cldata.HOST
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

@HOST(releaseUrl = "http://release.service.example/", testUrl = "http://test.service.example/")
interface OilDropService {

  /**
   * 配置
   */
  @GET("OilDrop/downloadCfg")
  fun downloadConfig(): Call<AdDownloadConfigModel>


  /**
   * 完成任务
   */
  @GET("OilDrop/userFinishingTask")
  fun finishingTask(@Query("task_id") taskId: String): Call<TaskResultModel>

  /**
   * 提交任务完成
   */
  @GET("OilDrop/userFinishedTask")
  fun finishedTask(@Query("task_id") taskId: String): Call<TaskResultModel>

}
