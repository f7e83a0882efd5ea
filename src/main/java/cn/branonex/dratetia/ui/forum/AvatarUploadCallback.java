/*
 * Sends an uploaded image on as the user's avatar. Retrofit calls onResponse with the upload
 * result. On code 0 the result's temp value goes to ApiHelper.submitTask under the key avatar. A
 * missing body, any other code, or a network failure ends with nothing shown to the user.
 */
package cn.branonex.dratetia.ui.forum;

import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonGlobalResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

class AvatarUploadCallback implements Callback<JsonGlobalResult<ImageUploadResultModel>> {
    final ForumShowPhotoActivity activity;

    AvatarUploadCallback(ForumShowPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonGlobalResult<ImageUploadResultModel>> call, Response<JsonGlobalResult<ImageUploadResultModel>> response) {
        cn.branonex.dratetia.model.JsonGlobalResult<cn.branonex.dratetia.model.ImageUploadResultModel> result = response.body();
        // A missing body or any code other than 0 stops here with no message; this callback treats
        // only 0 as success, while the other screens below check for 1.
        if(result == null || result.getCode() != 0){
            return;
        }

        String temp = result.getData().getTemp();
        Map<String, String> data = new HashMap<>();
        data.put("avatar", temp);
        // The null second argument means nothing here reacts to the outcome of this submission.
        ApiHelper.submitTask(data, null);
    }

    @Override
    public void onFailure(Call<JsonGlobalResult<ImageUploadResultModel>> call, Throwable t) {

    }
}
