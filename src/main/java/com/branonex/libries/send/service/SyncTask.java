/*
 * Sends one post on a shared background thread in a fixed order. Pending media is uploaded first,
 * then the subclass and the optional hooks build the form fields, the fields are posted, and the
 * outcome is delivered. Subclasses supply only three steps: buildParams maps the draft and
 * uploaded urls to fields, request picks the endpoint, and toResult shapes the success value.
 * Uploaded picture urls are written back to the draft database, while the hooks are instance state
 * that must be set before send.
 */
package com.branonex.libries.send.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dratetia.support.cldata.DataFactory;
import com.branonex.libries.send.courier.CourierHub;
import com.branonex.libries.send.db.DraftDb;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.FailModel;
import com.branonex.libries.send.service.callback.ClassifyCallback;
import com.branonex.libries.send.service.callback.ParamsBuilder;
import com.branonex.libries.send.service.callback.SendCallback;
import com.branonex.libries.send.service.params.ParamsProvider;
import com.branonex.libries.send.upload.UploadApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends one draft while the screen waits: first its pictures, voice and video that are still on
 * the device go to the file server (each becomes the url the server gives), then the draft's
 * fields go to the forum. The callback hears the start, then the success (the answer's data) or
 * the failure (its message), then the end, on the main thread.
 */
public abstract class SyncTask<T> {

    /**
     * One worker thread is shared by every instance of every subclass. Sends therefore run one at
     * a time in submission order, and a slow upload delays every later send.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    protected final Context context;
    /**
     * Outcomes are posted through the main looper, so callbacks may touch views.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ParamsProvider> providers = new ArrayList<>();
    private ParamsBuilder paramsBuilder;
    private ClassifyCallback classifyCallback;

    protected SyncTask(Context context) {
        // Only the application context is kept, so a send queued behind others holds no screen's
        // context.
        this.context = context.getApplicationContext();
    }

    /**
     * Both setters fill the same single slot, so whichever runs last wins.
     */
    public void setParamsHandler(ParamsBuilder builder) {
        this.paramsBuilder = builder;
    }

    public void setParamsBuilder(ParamsBuilder builder) {
        this.paramsBuilder = builder;
    }

    /**
     * Providers accumulate and run in the order they were added, after the builder.
     */
    public void addParamsProvider(ParamsProvider provider) {
        providers.add(provider);
    }

    /**
     * Runs last among the hooks, so it can overwrite keys set before it.
     */
    public void setClassifyCallback(ClassifyCallback classifyCallback) {
        this.classifyCallback = classifyCallback;
    }

    /** The fields of the draft that this kind of post sends (pictures already uploaded). */
    protected abstract Map<String, String> buildParams(ForumDraftModel draft, JsonArray images, String voiceUrl, String videoUrl);

    /** The forum request for the fields. */
    protected abstract Call<JsonObject> request(Map<String, String> params);

    /** What the screen gets for a taken post. */
    protected abstract T toResult(ForumDraftModel draft, JsonObject data);

    /**
     * onStart runs at once on the calling thread. Later it is followed on the main thread by
     * onSuccess or onFail, then onFinish.
     */
    public void send(final ForumDraftModel draft, final SendCallback<T> callback) {
        callback.onStart(draft);
        EXECUTOR.execute(() -> {
            try {
                // Pictures, voice (type 2) and video (type 3) upload in this order, and the first
                // failure aborts the send. Only picture urls are saved, so a retry uploads voice
                // and video again.
                JsonArray images = uploadImages(draft);
                String voiceUrl = upload(draft.getVoicePath(), 2, "audio/amr");
                String videoUrl = uploadVideo(draft);
                Map<String, String> params = buildParams(draft, images, voiceUrl, videoUrl);
                // Every hook writes into the same map after buildParams, so a later hook replaces
                // a key set by an earlier one.
                if (paramsBuilder != null) {
                    paramsBuilder.onBuildParams(draft, params);
                }
                for (ParamsProvider provider : providers) {
                    provider.addParams(draft, params);
                }
                if (classifyCallback != null) {
                    classifyCallback.addClassifyParam(draft, params);
                }
                // execute blocks this worker thread. A network failure throws IOException and
                // reaches the fixed network message below.
                Response<JsonObject> response = request(params).execute();
                JsonObject body = response.body();
                // Success needs a body whose code is 1. A missing body or code, or any other
                // number, takes the failure branch; a code that is not a number throws and is
                // reported as a network failure.
                if (body != null && body.has("code") && body.get("code").getAsInt() == 1) {
                    JsonElement data = body.get("data");
                    // Data that is missing or not an object becomes an empty object, so toResult
                    // never gets null.
                    final T result = toResult(draft, data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
                    main.post(() -> {
                        callback.onSuccess(result);
                        callback.onFinish();
                    });
                } else {
                    // The server's msg is used when present, otherwise a fixed send-failure text.
                    // The body goes along so the screen can read its other fields.
                    String msg = body != null && body.has("msg") ? body.get("msg").getAsString() : "发送失败";
                    fail(draft, msg, body, callback);
                }
            } catch (UploadException e) {
                // Carries the file server's msg or the missing-file or upload-failure text.
                fail(draft, e.getMessage(), null, callback);
            } catch (IOException | RuntimeException e) {
                // Any other I/O or runtime error, including a malformed answer or an exception
                // from a hook, gets one fixed network message and no body.
                fail(draft, "网络不给力", null, callback);
            }
        });
    }

    /**
     * FailModel turns a null body into an empty object before it reaches the screen.
     */
    private void fail(ForumDraftModel draft, String msg, JsonObject body, SendCallback<T> callback) {
        final FailModel failModel = new FailModel(draft, msg, body);
        main.post(() -> {
            callback.onFail(failModel);
            callback.onFinish();
        });
    }

    /** The draft's stored pictures as [{url, description}], each uploaded if still a file. */
    private JsonArray uploadImages(ForumDraftModel draft) throws IOException, UploadException {
        JsonArray array = new JsonArray();
        // Pictures are read from the draft database by the draft's id, so an unsaved draft with id
        // 0 or less sends none.
        if (draft.getId() <= 0) {
            return array;
        }
        DraftDb db = CourierHub.getDraftDb(context);
        for (ForumDraftModel.Image image : db.getImages(draft.getId())) {
            String url = image.getUrl();
            if (TextUtils.isEmpty(url)) {
                // A picture with no url is uploaded as type 1, and the url is stored with state 1.
                // A resend after a later failure therefore skips it.
                url = upload(image.getPath(), 1, "image/*");
                db.updateImage(image.getImageId(), url, 1);
            }
            JsonObject item = new JsonObject();
            item.addProperty("url", url);
            item.addProperty("description", image.getDescription() == null ? "" : image.getDescription());
            array.add(item);
        }
        return array;
    }

    private String uploadVideo(ForumDraftModel draft) throws IOException, UploadException {
        List<ForumDraftModel.VideoPath> paths = draft.getExtra().getVideoPaths();
        // Only the first video path counts; a null or empty list, or a null first entry, means no
        // video.
        if (paths == null || paths.isEmpty() || paths.get(0) == null) {
            return null;
        }
        ForumDraftModel.VideoPath path = paths.get(0);
        // A path in state 1 is sent as it is, without uploading.
        if (path.getState() == 1) {
            return path.getPath();
        }
        return upload(path.getPath(), 3, "video/mp4");
    }

    /** Sends one file to the file server and returns its url; an online url is kept as it is. */
    private String upload(String path, int type, String mime) throws IOException, UploadException {
        // No path gives null, which buildParams treats as no voice or video.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // A path starting with http is taken as already online and returned unchanged, so it is
        // not uploaded again.
        if (path.startsWith("http")) {
            return path;
        }
        File file = new File(path);
        // A local file that is gone aborts the whole send.
        if (!file.exists()) {
            throw new UploadException("文件不存在");
        }
        RequestBody body = RequestBody.create(MediaType.parse(mime), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        Response<JsonObject> response = DataFactory.create(UploadApi.class).uploadFile(1, type, part).execute();
        JsonObject answer = response.body();
        // The file server says 0 for a stored file.
        if (answer != null && answer.has("code") && answer.get("code").getAsInt() == 0
                && answer.has("data") && answer.getAsJsonObject("data").has("file")) {
            return answer.getAsJsonObject("data").get("file").getAsString();
        }
        // Any other answer, including a null body or a missing data.file, fails the send with the
        // server's msg or a fixed upload-failure text.
        throw new UploadException(answer != null && answer.has("msg") ? answer.get("msg").getAsString() : "上传失败");
    }

    /**
     * A fresh mutable map for each send, so the hooks can add keys to it.
     */
    protected static Map<String, String> newParams() {
        return new HashMap<>();
    }

    /**
     * Null and empty values are both left out, so this helper never sends an empty field.
     */
    protected static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Checked, so send can tell upload failures from network errors and show their message.
     */
    private static class UploadException extends Exception {
        UploadException(String message) {
            super(message);
        }
    }
}
