/*
 * Uploads one local video file as multipart form data through the send library's upload service
 * and turns the outcome into a VolleyListener call. Success gives a parsed JsonToUpLoadVoice; a
 * transport failure or an empty body gives an error wrapped in u. The call is asynchronous, and
 * only the missing-file check throws, before anything is sent.
 */
package cn.branonex.dratetia.api.upload;

import com.android.volley.a.VolleyListener;
import com.android.volley.u;
import com.branonex.libries.send.upload.UploadApi;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.GsonHolder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;

import cn.branonex.dratetia.model.forum.JsonToUpLoadVoice;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads a post's video to the file host (the send library's upload, file type 32); the answer,
 * code 0 with the stored file's address, goes to the Volley-form callback.
 */
public class VideoUploadApi {

    public static void uploadVideo(String path, final VolleyListener<JsonToUpLoadVoice> callback) throws FileNotFoundException {
        File file = new File(path);
        // Checked up front so that the caller gets FileNotFoundException at once rather than a
        // failed callback later.
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        RequestBody body = RequestBody.create(MediaType.parse("video/mp4"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        DataFactory.create(UploadApi.class).uploadFile(1, 32, part).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject answer = response.body();
                // Retrofit leaves body() null when there is no parsed answer, as on a non-2xx
                // status. That case is reported as a failure instead of handing null on.
                if (answer == null) {
                    callback.a(new u(new IllegalStateException("empty answer")));
                    return;
                }
                callback.a(GsonHolder.getGson().fromJson(answer, JsonToUpLoadVoice.class));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.a(new u(t));
            }
        });
    }
}
