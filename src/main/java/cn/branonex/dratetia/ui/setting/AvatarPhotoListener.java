/*
 * Takes a local photo path, uploads the file with Retrofit, and passes the id the server returns
 * (getTemp) to DataCache.updateAvatar together with the stored ac_token. AvatarUpdateCallback then
 * applies the result to the edit screen.
 */
package cn.branonex.dratetia.ui.setting;

import androidx.annotation.NonNull;

import com.c.a.a.RequestParams;
import com.dratetia.support.cldata.DataFactory;

import java.io.File;

import cn.branonex.dratetia.api.DataCache;
import cn.branonex.dratetia.api.PhotoUploadApi;
import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** A photo taken or picked for the avatar: uploaded, then set as the user's avatar. */
class AvatarPhotoListener implements cn.branonex.dratetia.utils.PhotoHelper.OnPhotoListener {

    /**
     * The edit screen, which supplies the token here and receives the new avatar in the callback.
     */
    private final ProfileEditPersonInfoActivity activity;

    AvatarPhotoListener(ProfileEditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhoto(String path) {
        // The whole file becomes the request body, typed multipart/form-data; the file must exist
        // at path.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), new File(path));
        // Retrofit runs the enqueued callbacks on its callback executor, which on Android defaults
        // to the main thread, so the screen can be touched inside them.
        DataFactory.create(PhotoUploadApi.class).uploadImageById(5, body).enqueue(new Callback<JsonGlobalResult<ImageUploadResultModel>>() {
            @Override
            public void onResponse(@NonNull Call<JsonGlobalResult<ImageUploadResultModel>> call,
                          @NonNull Response<JsonGlobalResult<ImageUploadResultModel>> response) {
                JsonGlobalResult<ImageUploadResultModel> result = response.body();
                // A missing body, as with a non-2xx response, or missing data ends the flow here
                // with no message.
                if (result != null && result.getData() != null) {
                    // The temp value names the uploaded image on the server and becomes the new
                    // avatar id.
                    String avatarId = result.getData().getTemp();
                    RequestParams params = new RequestParams();
                    params.a("ac_token", UserPrefs.getAcToken(activity));
                    params.a("avatar", avatarId);
                    // The domain is passed as an empty string, so the callback's avatar value is
                    // the id alone.
                    DataCache.updateAvatar(params, new AvatarUpdateCallback(activity, "", avatarId));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonGlobalResult<ImageUploadResultModel>> call, @NonNull Throwable t) {
                // Only transport failures reach here; HTTP error codes arrive in onResponse.
                cn.branonex.dratetia.utils.ToastUtils.show(activity, "网络不给力");
            }
        });
    }
}
