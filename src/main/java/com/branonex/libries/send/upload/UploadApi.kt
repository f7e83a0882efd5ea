/*
 * Declares two Retrofit multipart POST calls to the same upload path: one with fixed auth-type,
 * file-type and file parts, and one with a part map the caller builds. Both return the JSON
 * response body as a Gson JsonObject inside an unexecuted Call.
 */
package com.branonex.libries.send.upload

import com.dratetia.support.cldata.HOST
import com.google.gson.JsonObject

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.Call

@HOST(releaseUrl = "https://file.example/", preUrl = "https://file-pre.example/", testUrl = "https://upload-test.example/", dynamicHostKey = "file_upload")
interface UploadApi {

    @Multipart
    @POST("upload")
    @Headers("READ-TIMEOUT:60000", "WRITE-TIMEOUT:30000")
    fun uploadFile(
            @Part("auth_type") isAuth: Int,
            @Part("ftype") type: Int,
            @Part file: MultipartBody.Part
    ): Call<JsonObject>


    /**
     * The part names come from the map keys, so the caller supplies every field itself.
     */
    @Multipart
    @POST("upload")
    @Headers("READ-TIMEOUT:60000", "WRITE-TIMEOUT:30000")
    fun uploadFileParts(@PartMap parts: MutableMap<String, RequestBody>): Call<JsonObject>

}
