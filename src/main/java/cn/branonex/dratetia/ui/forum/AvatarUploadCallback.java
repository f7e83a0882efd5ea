package cn.branonex.dratetia.ui.forum;

import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonGlobalResult;

import h.b;
import h.d_2;
import h.r;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs after an avatar image upload. On success it submits the temp image value as the "avatar"
 * field of a task.
 */
class AvatarUploadCallback implements d_2<JsonGlobalResult<ImageUploadResultModel>> {
    final ForumShowPhotoActivity activity;

    AvatarUploadCallback(ForumShowPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b<JsonGlobalResult<ImageUploadResultModel>> call, r<JsonGlobalResult<ImageUploadResultModel>> response) {
        cn.branonex.dratetia.model.JsonGlobalResult<cn.branonex.dratetia.model.ImageUploadResultModel> result = response.a();
        // Here code 0 means success. Any other code ends quietly without submitting.
        if(result == null || result.getCode() != 0){
            return;
        }

        String temp = result.getData().getTemp();
        Map<String, String> data = new HashMap<>();
        data.put("avatar", temp);
        ApiHelper.submitTask(data, null);
    }

    /**
     * Network failure is ignored, so no task is submitted.
     */
    @Override
    public void a(b<JsonGlobalResult<ImageUploadResultModel>> call, Throwable t) {

    }
}
