/*
 * Uploads a recorded voice clip as a multipart request. It returns the upload result model.
 */
package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.forum.JsonToUpLoadVoice;

import com.dratetia.support.cldata.HOST;

import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.Call;

/**
 * Has no signMethod. sec travels in the URL query and not as a part. The file part is unnamed, so
 * the MultipartBody.Part must carry its own name and filename.
 */
@HOST(dynamicHostKey = "speech_upload",
        releaseUrl = "https://audio.example/",
        testUrl = "https://audio.example/")
public interface VoiceUploadApi {

    /**
     * 上传语音
     */
    @Multipart
    @POST("upload.php")
    Call<JsonToUpLoadVoice> uploadVoice(@Query("sec") long sec,
                                       @Part MultipartBody.Part file);

}
