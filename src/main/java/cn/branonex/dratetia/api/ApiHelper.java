/*
 * Wraps Retrofit services from ServiceFactory in static helpers: blocking uploads that return a
 * URL string or null, queued calls that report through a caller's Callback, and a builder for a
 * task page URL. The two user actions wrap the caller's callback. When the server answers with
 * code 1, they update local records (the user database, the following count in UserPrefs, the IM
 * black list and UserCache) before the caller is told. The blocking methods use execute() and hold
 * the calling thread until the server answers.
 */
package cn.branonex.dratetia.api;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.app.CustomApplication;
import cn.branonex.dratetia.common.user.cache.UserCache;
import cn.branonex.dratetia.db.UserDbHelper;
import cn.branonex.dratetia.extra.net.Params;
import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.forum.JsonToUpLoadVoice;
import cn.branonex.dratetia.model.profile.JsonUpdatePhotosModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.utils.ImageUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.common.im.IMClient;

import com.dratetia.support.cldata.ServiceFactory;
import com.dratetia.support.clutils.io.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用于存储一些API请求的，便于复用
 */
public class ApiHelper extends CommonParams {

    /**
     * 上传语音，成功时返回文件地址，失败时返回null
     */
    public static String uploadVoice(long userId, String path) {
        // Every failure ends in the catch below and yields null. This covers an unreadable file,
        // an I/O error, and a successful response whose body or data is null.
        try {
            File file = new File(path);

            // 创建 RequestBody，用于封装构建RequestBody
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // MultipartBody.Part  和后端约定好Key，这里的partName是用file
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile);

            Response<JsonToUpLoadVoice> response = ServiceFactory.create(VoiceUploadApi.class).uploadVoice(userId, body).execute();
            // A non-2xx status skips the return and falls through to null.
            if (response.isSuccessful()) {
                return response.body().getData().getFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void updatePhotos(String photos, @Nullable Callback<JsonUpdatePhotosModel> callback) {
        // The call is queued and this returns at once; the result arrives later through callback.
        ServiceFactory.create(DratetiaApi.class).updatePhotos(photos).enqueue(callback);
    }

    public static String getTaskInfoUrl(String taskId, String subTaskId) {
        // The common parameters must be added before toString() serializes the entries, or they
        // would be missing from the URL. For task 7 and sub-task 3, the result is baseUrl, then
        // web/taskinfo?, then the serialized task_id, son_task_id and common entries.
        Params params = new Params();
        params.put("task_id", taskId);
        params.put("son_task_id", subTaskId);
        CommonParams.addCommonParams(params);
        return CommonParams.baseUrl + "web/taskinfo?" + params.toString();
    }

    public static void completeTask(Map<String, String> params, @Nullable Callback<JsonTaskComplete> callback) {
        ServiceFactory.create(DratetiaApi.class).completeTask(params).enqueue(callback);
    }

    public static void uploadImage(File file, Callback<JsonGlobalResult<ImageUploadResultModel>> callback, String extra,
            int type) throws FileNotFoundException {
        // The existence check fails fast on the caller's thread, before any request is built.
        // Unlike uploadImageSync, the file is sent as is, without compression.
        if (!file.exists()) {
            throw new FileNotFoundException();
        }
        ServiceFactory.create(PhotoUploadApi.class)
                .uploadImage(type, RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .enqueue(callback);
    }

    /**
     * 同步上传图片，成功时返回临时地址，失败时返回null
     */
    public static String uploadImageSync(File file, String extra, int type) {
        try {
            // A null stream means the image could not be compressed, and no request is made.
            InputStream stream = ImageUtils.compressImageToStream(CustomApplication.getAppContext(), file.getAbsolutePath());
            if (stream == null) {
                return null;
            }
            // The whole compressed image is read into memory so it can be sent as a byte-array
            // body.
            byte[] bytes = StreamUtils.readBytes(stream);
            Response<JsonGlobalResult<ImageUploadResultModel>> response = ServiceFactory.create(PhotoUploadApi.class)
                    .uploadImage(type, RequestBody.create(MediaType.parse("multipart/form-data"), bytes)).execute();
            if (response.isSuccessful()) {
                JsonGlobalResult<ImageUploadResultModel> result = response.body();
                // Success needs both an HTTP 2xx status and a result code of 0, unlike the code 1
                // that the user actions below test for. A null body throws here and ends in the
                // catch as null.
                if (result.getCode() == 0) {
                    return result.getData().getTemp();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void unblockUser(String userId, String extra, Callback<JsonTaskComplete> callback) {
        ServiceFactory.create(DratetiaApi.class).unblockUser(userId).enqueue(new Callback<JsonTaskComplete>() {
            @Override
            public void onResponse(@NonNull Call<JsonTaskComplete> call, @NonNull Response<JsonTaskComplete> response) {
                // Only a parsed body with code 1 counts as success. A null body, another code or
                // an HTTP error leaves local data untouched but is still passed on.
                if (response.body() != null && response.body().getCode() == 1) {
                    // All local updates finish before the caller's onResponse runs, so the caller
                    // already sees the removed user and the changed count.
                    UserDbHelper dbHelper = new UserDbHelper(CustomApplication.getAppContext());
                    dbHelper.removeUser(userId);
                    dbHelper.removeUserRecord(userId);
                    UserPrefs.increaseFollowingTotal(CustomApplication.getAppContext());
                    IMClient.removeBlackList(userId);
                    UserCache.remove(userId);
                }
                // The callback is optional; when given, every response reaches it, successful or
                // not.
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<JsonTaskComplete> call, Throwable e) {
                // Transport failures change no local state and are only forwarded.
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }
        });
    }

    public static void requestUserAction(String userId, Callback<JsonBaseResult> callback) {
        ServiceFactory.create(DratetiaApi.class).requestUserAction(userId).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(@NonNull Call<JsonBaseResult> call, @NonNull Response<JsonBaseResult> response) {
                // On code 1 the user is saved locally and decreaseFollowingTotal runs before the
                // caller is told; any other answer is forwarded unchanged.
                if (response.body() != null && response.body().getCode() == 1) {
                    new UserDbHelper(CustomApplication.getAppContext()).saveUser(userId);
                    UserPrefs.decreaseFollowingTotal(CustomApplication.getAppContext());
                }
                if (callback != null) {
                    callback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonBaseResult> call, @NonNull Throwable e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }
        });
    }

    /*
     * The names the callers use for the methods above.
     */

    public static void addFollow(String userId, String extra, Callback<JsonTaskComplete> callback) {
        unblockUser(userId, extra, callback);
    }

    public static void followUser(String userId, String extra, Callback<JsonTaskComplete> callback) {
        unblockUser(userId, extra, callback);
    }

    public static void logout(String userId, String extra, Callback<JsonTaskComplete> callback) {
        unblockUser(userId, extra, callback);
    }

    public static void deleteFollow(String userId, Callback<JsonBaseResult> callback) {
        requestUserAction(userId, callback);
    }

    public static void submitTask(Map<String, String> params, Callback<JsonTaskComplete> callback) {
        completeTask(params, callback);
    }

    public static String taskInfoUrl(String taskId, String subTaskId) {
        return getTaskInfoUrl(taskId, subTaskId);
    }

    public static String taskInfoUrl(long userId, String path) {
        return uploadVoice(userId, path);
    }

    public static String uploadImageForTemp(File file, String extra, int type) {
        return uploadImageSync(file, extra, type);
    }
}
