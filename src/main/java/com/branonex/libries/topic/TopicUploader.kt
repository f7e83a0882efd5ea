/*
 * Uploads local media files and then registers the returned file references against a session with
 * a second request. A video goes up as one multipart request, then its reference goes to
 * submitMedia or submitTopic. Photos go up as one request each, and the references are submitted
 * together only once every photo has one. Every outcome reaches the caller through UploadCallback,
 * as either a server msg or a fixed Chinese error text. Upload responses count as successful on
 * code 0, while submit responses count as successful on code 1.
 */
package com.branonex.libries.topic

import com.dratetia.support.cldata.DataFactory
import com.branonex.libries.send.upload.UploadApi
import com.branonex.libries.topic.api.TopicApi
import cn.branonex.clbussinesscommon.model.ApiResponse
import com.branonex.libries.topic.model.PhotoModel
import com.google.gson.JsonObject
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TopicUploader {

    /**
     * Receives the final outcome of an upload. For photos, the isGoing guard lets only the first
     * failure through.
     */
    interface UploadCallback {
        fun onSuccess()
        fun onFailure(message: String)
    }

    /**
     * Only whether extra is null is used. A null extra sends 34 as the second argument and routes
     * to submitMedia; a non-null extra sends 32 and routes to submitTopic.
     */
    fun uploadVideo(path: String, sessionId: String, uploadBack: UploadCallback, extra: String?) {
        val file = File(path)
        // A missing file fails at once with "file does not exist", and no request is sent.
        if (!file.exists()) {
            uploadBack.onFailure("文件不存在")
            return
        }

        val requestBody = RequestBody.create(MediaType.parse("video/mp4"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val api = DataFactory.create(UploadApi::class.java)

        api.uploadFile(1, if (extra == null) 34 else 32, part).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val code = response.body()?.get("code")?.asInt
                // A missing body or code, or any code other than 0, falls through to the msg-based
                // failure at the end.
                if (code != null && code == 0) {
                    // The reference is read from data.file, and it is what the submit step sends
                    // on.
                    val file = response.body()?.getAsJsonObject("data")?.get("file")?.asString
                    if (file != null) {
                        if (extra == null) {
                            submitMedia(sessionId, file, uploadBack)
                        } else {
                            submitTopic(sessionId, file, uploadBack)
                        }
                        return
                    }
                    // Code 0 without data.file is reported as a network error.
                    uploadBack.onFailure("网络错误")
                    return
                }

                uploadBack.onFailure(response.body()?.get("msg")?.asString ?: "网络错误")
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                uploadBack.onFailure("网络错误")
            }
        })
    }

    fun uploadPhotos(paths: List<PhotoModel>, sessionId: String, uploadBack: UploadCallback) {
        val callArray = mutableListOf<Call<JsonObject>>()
        val urls = mutableListOf<String>()
        // 1 until the first failure has been reported, then 0
        var isGoing = 1
        // Each photo gets its own request, and all of them are enqueued at once without waiting
        // for earlier ones.
        paths.forEach {
            val file = File(it.path)
            val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
            val api = DataFactory.create(UploadApi::class.java)
            val call = api.uploadFile(1, 1, part)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val obj = response.body()
                    val errno = obj?.get("code")?.asInt
                    val url = if (errno != null && errno == 0) {
                        obj?.getAsJsonObject("data")?.get("file")?.asString
                    } else null
                    if (url != null) {
                        // Urls are appended in the order responses arrive, not the order of paths.
                        // With 3 paths, the third success calls submitImageUrls.
                        urls.add(url)
                        if (urls.size == paths.size) {
                            submitImageUrls(sessionId, urls, uploadBack)
                        }
                    } else {
                        // A failed upload cancels every call recorded so far. Those cancelled
                        // calls then end in onFailure, where isGoing stops a second report.
                        callArray.forEach {
                            it.cancel()
                        }
                        if (isGoing == 1) {
                            isGoing--
                            uploadBack.onFailure(obj?.get("msg")?.asString ?: "上传失败")
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // A call cancelled by another call skips the cancel loop, because that other
                    // call has already run it.
                    if (!call.isCanceled) {
                        callArray.forEach {
                            it.cancel()
                        }
                    }
                    if (isGoing == 1) {
                        isGoing--
                        uploadBack.onFailure("网络错误")
                    }
                }
            })
            // A call is added only after it has been enqueued, so it can be cancelled only once
            // this line has run for it.
            callArray.add(call)
        }

    }

    private fun submitMedia(sessionId: String, fileUrl: String, uploadBack: UploadCallback) {
        val api = DataFactory.create(TopicApi::class.java)
        // Success here is code 1, not the code 0 that the upload step expects.
        api.submitMedia(sessionId, fileUrl).enqueue(object : Callback<ApiResponse<Any>> {
            override fun onResponse(call: Call<ApiResponse<Any>>, response: Response<ApiResponse<Any>>) {
                if (response.body()?.code == 1) {
                    uploadBack.onSuccess()
                } else uploadBack.onFailure(response.body()?.msg ?: "网络错误")
            }

            override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) {
                uploadBack.onFailure("网络错误")
            }
        })
    }

    private fun submitTopic(sessionId: String, fileUrl: String, uploadBack: UploadCallback) {
        val api = DataFactory.create(TopicApi::class.java)
        api.submitTopic(sessionId, fileUrl).enqueue(object : Callback<ApiResponse<Any>> {
            override fun onResponse(call: Call<ApiResponse<Any>>, response: Response<ApiResponse<Any>>) {
                if (response.body()?.code == 1) {
                    uploadBack.onSuccess()
                } else uploadBack.onFailure(response.body()?.msg ?: "网络错误")
            }

            override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) {
                uploadBack.onFailure("网络错误")
            }
        })
    }


    private fun submitImageUrls(sessionId: String, urls: List<String>, uploadBack: UploadCallback) {
        if (urls.isEmpty()) {
            uploadBack.onFailure("上传失败")
        } else {
            // The references are sent as one comma-separated string; for example, a, b and c
            // become "a,b,c".
            val images = urls.joinToString(",")
            val api = DataFactory.create(TopicApi::class.java)
            api.submitImages(sessionId, images).enqueue(object : Callback<ApiResponse<Any>> {
                override fun onResponse(call: Call<ApiResponse<Any>>, response: Response<ApiResponse<Any>>) {
                    if (response.body()?.code == 1) {
                        uploadBack.onSuccess()
                    } else uploadBack.onFailure(response.body()?.msg ?: "网络错误")
                }

                override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) {
                    uploadBack.onFailure("网络错误")
                }
            })
        }
    }

}
