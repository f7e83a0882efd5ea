package cn.branonex.dratetia.ui.setting;

import androidx.annotation.NonNull;

import com.dratetia.support.cldata.DataFactory;

import java.io.File;

import cn.branonex.dratetia.api.DataCache;
import cn.branonex.dratetia.api.PhotoUploadApi;
import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import h.b;
import h.d_2;
import h.r;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** A photo taken or picked for the avatar: uploaded, then set as the user's avatar. */
class AvatarPhotoListener implements cn.branonex.dratetia.utils.PhotoHelper.OnPhotoListener {

    private final ProfileEditPersonInfoActivity activity;

    AvatarPhotoListener(ProfileEditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhoto(String path) {
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), new File(path));
        DataFactory.create(PhotoUploadApi.class).uploadImageById(5, body).a(new d_2<JsonGlobalResult<ImageUploadResultModel>>() {
            @Override
            public void a(@NonNull b<JsonGlobalResult<ImageUploadResultModel>> call,
                          @NonNull r<JsonGlobalResult<ImageUploadResultModel>> response) {
                JsonGlobalResult<ImageUploadResultModel> result = response.a();
                if (result != null && result.getData() != null) {
                    String avatarId = result.getData().getTemp();
                    com.b.a.a.s params = new com.b.a.a.s();
                    params.a("ac_token", UserPrefs.getAcToken(activity));
                    params.a("avatar", avatarId);
                    DataCache.updateAvatar(params, new AvatarUpdateCallback(activity, "", avatarId));
                }
            }

            @Override
            public void a(@NonNull b<JsonGlobalResult<ImageUploadResultModel>> call, @NonNull Throwable t) {
                cn.branonex.dratetia.utils.ToastUtils.show(activity, "网络不给力");
            }
        });
    }
}
