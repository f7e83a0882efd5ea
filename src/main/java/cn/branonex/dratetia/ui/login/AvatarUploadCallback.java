/*
 * Handles the answer to the avatar upload for the fill-info screen. On success, it stores the
 * uploaded picture's temp value on the activity and continues the registration; otherwise it shows
 * a tip.
 */
package cn.branonex.dratetia.ui.login;

import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonGlobalResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The avatar upload's answer: code 0 gives the picture's address, and the registration goes on. */
class AvatarUploadCallback implements Callback<JsonGlobalResult<ImageUploadResultModel>> {

    private final FillUserInfoActivity activity;

    AvatarUploadCallback(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonGlobalResult<ImageUploadResultModel>> call, Response<JsonGlobalResult<ImageUploadResultModel>> response) {
        JsonGlobalResult<ImageUploadResultModel> json = response.body();
        // Retrofit gives a null body for an unsuccessful HTTP answer, so that case and any code
        // other than 0 both show the upload failure.
        if (json != null && json.getCode() == 0 && json.getData() != null) {
            // Set before commitRegister is called, so the value is in place when registration
            // runs.
            activity.uploadPic = json.getData().getTemp();
            activity.commitRegister();
        } else {
            activity.tips().showTip("头像上传失败");
        }
    }

    @Override
    public void onFailure(Call<JsonGlobalResult<ImageUploadResultModel>> call, Throwable t) {
        // Transport failures, such as having no connection, show the network tip and do not go on
        // with registration.
        activity.tips().showTip("网络错误，请检查网络连接。");
    }
}
