/*
 * Sends locally saved photos to remote services and reports results through ResultCallback, with
 * onSuccess for a result and onInput for a message. Each entry point first checks that the file
 * exists, then enqueues a Retrofit call on a service obtained from DataFactory.create. The plate
 * and car-image flows take two steps: the photo is uploaded, and the returned temp path is passed
 * to a second service. The upload and licence-recognition methods share one static pendingCall,
 * and each cancels the previous call before starting its own. saveCarNumber does not use
 * pendingCall; it sends the newest cached srcO- photo with the entered plate and then deletes that
 * photo.
 */
package com.dratetia.support.scan;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ResponseUtils;
import com.dratetia.support.config.ConfigManager;
import cn.branonex.clbussinesscommon.model.ApiResponse;
import com.dratetia.support.scan.model.PlateInfo;
import com.dratetia.support.scan.service.CarNumberService;
import com.dratetia.support.scan.service.DrivingLicenseOcrService;
import com.dratetia.support.scan.service.LicensePlateService;
import com.dratetia.support.scan.service.PhotoUploadService;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 车牌扫描辅助类
 */
class PlateScanHelper {

    /**
     * Holds the request most recently started by an upload or licence-recognition method; each
     * such method replaces it, and cancelPendingCall clears it. Because it is static, it is shared
     * by every caller and every Context.
     */
    private static Call<?> pendingCall;

    /**
     * 上传照片获取url
     *
     * @param path     原始照片路径
     */
    static void uploadPhotoAndGetUrl(Context context, String path, final ResultCallback<String> callback) {
        // Cancelling comes before the file check, so the previous request is dropped even when
        // this call stops early on a missing file.
        cancelPendingCall();

        File file = new File(path);
        if (!file.exists()) {
            callback.onInput("文件不存在");
            return;
        }
        PhotoUploadService service = DataFactory.create(PhotoUploadService.class);
        final Call<JsonObject> call = service
                .upload(5, RequestBody.create(MediaType.parse("multipart/form-data"), file));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject data = response.body();
                // The upload reply is read as raw JSON: code 0 means success, and data.temp holds
                // the stored path that buildImageUrl turns into an absolute URL.
                int code = data.get("code").getAsInt();
                if (code == 0) {
                    JsonObject dataJson = data.getAsJsonObject("data");
                    String sUrl = buildImageUrl(dataJson.get("temp").getAsString());
                    // This is the second step; fetchCarImageUrl delivers the final result to the
                    // same callback passed in by the caller.
                    fetchCarImageUrl(sUrl, callback);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A call cancelled by cancelPendingCall also ends up in onFailure, and this check
                // stops a superseded request from reporting an upload error.
                if (!call.isCanceled()) {
                    callback.onInput("上传图片失败");
                }
            }
        });
        // The call is stored after enqueue so that a later entry point can cancel it; the
        // follow-up request started from onResponse is not stored here.
        pendingCall = call;
    }

    /**
     * Asks the car-owner service to create a record from an image URL. Code 0 passes data.url to
     * onSuccess, and any other code passes the server's msg to onInput.
     */
    private static void fetchCarImageUrl(String url, final ResultCallback<String> callback) {
        CarNumberService carNumberService = DataFactory.create(CarNumberService.class);
        Call<JsonObject> call = carNumberService.createKnowCar(url);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject data = response.body();
                int code = data.get("code").getAsInt();
                if (code == 0) {
                    JsonObject dataJson = data.getAsJsonObject("data");
                    String carImage = dataJson.get("url").getAsString();
                    callback.onSuccess(carImage);
                } else {
                    String msg = data.get("msg").getAsString();
                    callback.onInput(msg);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Sends the photo as a multipart part named memo to the score-licence OCR endpoint and hands
     * the returned field map to the callback.
     */
    static void recognizeDrivingLicense(Context context, String path, final ResultCallback<Map<String, String>> callback) {
        cancelPendingCall();
        File file = new File(path);
        if (!file.exists()) {
            callback.onInput("文件不存在");
            return;
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("memo", file.getName(), requestBody);
        DrivingLicenseOcrService service = DataFactory.create(DrivingLicenseOcrService.class);
        Call<ApiResponse<HashMap<String, String>>> call = service.recognizeScoreLicense(body);
        call.enqueue(new Callback<ApiResponse<HashMap<String, String>>>() {
            @Override
            public void onResponse(Call<ApiResponse<HashMap<String, String>>> call,
                          Response<ApiResponse<HashMap<String, String>>> response) {
                ApiResponse<HashMap<String, String>> result = response.body();
                // 只有code是0并且返回的数据不为空, 才认为是识别成功
                if (result != null && result.getCode() == 0 && result.getData() != null && !result.getData().isEmpty()) {
                    Map<String, String> map = result.getData();
                    callback.onSuccess(map);
                } else {
                    // A missing body gets the fixed maintenance message. When a body is present,
                    // the server's own msg is shown, both for a non-zero code and for a null or
                    // empty data map.
                    callback.onInput(result == null ? "识别服务临时维护中，请手动填写" : result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<HashMap<String, String>>> call, Throwable t) {
                if (!call.isCanceled()) {
                    callback.onInput("识别服务临时维护中，请手动填写");
                }
            }
        });
        pendingCall = call;
    }

    /**
     * Works like recognizeDrivingLicense, but calls the driving-licence OCR endpoint and sends
     * fromAlbum as an extra form part.
     */
    static void recognizeDrivingLicenseFromAlbum(Context context, String path, final ResultCallback<Map<String, String>> callback, final int fromAlbum) {
        cancelPendingCall();
        final File file = new File(path);
        if (!file.exists()) {
            callback.onInput("文件不存在");
            return;
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("memo", file.getName(), requestBody);
        DrivingLicenseOcrService service = DataFactory.create(DrivingLicenseOcrService.class);
        Call<ApiResponse<HashMap<String, String>>> call = service.recognizeDrivingLicense(body,fromAlbum);
        call.enqueue(new Callback<ApiResponse<HashMap<String, String>>>() {
            @Override
            public void onResponse(Call<ApiResponse<HashMap<String, String>>> call,
                          Response<ApiResponse<HashMap<String, String>>> response) {
                ApiResponse<HashMap<String, String>> result = response.body();
                // 只有code是0并且返回的数据不为空, 才认为是识别成功
                if (result != null && result.getCode() == 0 && result.getData() != null && !result.getData().isEmpty()) {
                    Map<String, String> map = result.getData();
                    callback.onSuccess(map);
                } else {
                    callback.onInput(result == null ? "识别服务临时维护中，请手动填写" : result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<HashMap<String, String>>> call, Throwable t) {
                if (!call.isCanceled()) {
                    callback.onInput("识别服务临时维护中，请手动填写");
                }
            }
        });
        pendingCall = call;
    }

    /**
     * Sends the entered plate number, with the newest cached srcO- photo, to the car-owner
     * service. It returns silently on a null context, an empty plate, a missing cache dir or no
     * matching files.
     */
    static void saveCarNumber(Context context, String carNumber, String msCarNumber) {
        if (context == null || TextUtils.isEmpty(carNumber))
            return;
        File dir = new File(context.getCacheDir().getAbsolutePath());
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Only names starting with srcO- are kept, and the rest of each name must parse as
                // an int for the sort below.
                return filename.startsWith("srcO-");
            }
        });

        if (files.length == 0) {
            return;
        }
        // 按文件名中的序号从大到小排序，取最新的一张
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                String leftFileName = lhs.getName();
                String rightFileName = rhs.getName();
                // The sort is numeric, not by string. For srcO-3 and srcO-12, compare returns 12 -
                // 3 = 9, which places srcO-3 after srcO-12, so files[0] is srcO-12.
                int left = Integer.valueOf(leftFileName.substring("srcO-".length(), leftFileName.length()));
                int right = Integer.valueOf(rightFileName.substring("srcO-".length(), rightFileName.length()));
                return right - left;
            }
        });
        final File file = files[0];

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM)
                .addFormDataPart("memo", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .addFormDataPart("car_number", carNumber);
        // fix_car_number is added only when a second number was given, so an empty value is never
        // sent.
        if (!TextUtils.isEmpty(msCarNumber)) {
            builder.addFormDataPart("fix_car_number", msCarNumber);
        }
        CarNumberService carSearchPlateApi = DataFactory.create(CarNumberService.class);
        final Call<JsonObject> call = carSearchPlateApi.saveCarNumber(builder.build());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> body) {
                // The reply content is ignored, and the photo is deleted on both success and
                // failure, so a later call picks the next-newest file.
                ResponseUtils.deleteFile(file);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ResponseUtils.deleteFile(file);
            }
        });
    }

    /**
     * Looks up plate information for an image URL. On code 0 with a non-empty list, the carNumber
     * of the first PlateInfo goes to onSuccess.
     */
    private static void recognizePlateFromUrl(String url, final ResultCallback<String> callback) {
        LicensePlateService service = DataFactory.create(LicensePlateService.class);
        Call<ApiResponse<List<PlateInfo>>> call = service.getLicensePlateInfo(url);
        call.enqueue(new Callback<ApiResponse<List<PlateInfo>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<PlateInfo>>> call, Response<ApiResponse<List<PlateInfo>>> response) {
                ApiResponse<List<PlateInfo>> result = response.body();
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null && result.getData().size() > 0) {
                        String plateNumber = result.getData().get(0).carNumber;
                        callback.onSuccess(plateNumber);
                        return;
                    }
                    callback.onInput(result.getMsg());
                }
                callback.onInput("识别失败");
            }

            @Override
            public void onFailure(Call<ApiResponse<List<PlateInfo>>> call, Throwable t) {
                callback.onInput("识别失败");
            }
        });
    }

    private static String buildImageUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // The base URL and the path are joined with no separator, so a configured
        // cl_photo_server_url needs its trailing slash.
        String serverUrl = ConfigManager.getInstance().getString("cl_photo_server_url");
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = "http://picture.example/";
        }
        return serverUrl + url;
    }

    /**
     * 上传照片获取url，然后再识别照片内牌照号码
     *
     * @param path     原始照片路径
     */
    static void uploadPhotoAndRecognizePlate(Context context, String path, final ResultCallback<String> callback) {
        // Uses the same upload step as uploadPhotoAndGetUrl, but passes temp to
        // recognizePlateFromUrl without buildImageUrl, so the plate service gets the path exactly
        // as the upload returned it.
        cancelPendingCall();

        File file = new File(path);
        if (!file.exists()) {
            callback.onInput("文件不存在");
            return;
        }
        PhotoUploadService service = DataFactory.create(PhotoUploadService.class);
        final Call<JsonObject> call = service
                .upload(5, RequestBody.create(MediaType.parse("multipart/form-data"), file));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject data = response.body();
                int code = data.get("code").getAsInt();
                if (code == 0) {
                    JsonObject dataJson = data.getAsJsonObject("data");
                    String sUrl = dataJson.get("temp").getAsString();
                    recognizePlateFromUrl(sUrl, callback);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!call.isCanceled()) {
                    callback.onInput("上传图片失败");
                }
            }
        });
        pendingCall = call;
    }

    /**
     * Cancels and forgets the stored request; when nothing is pending, it only leaves the field
     * null. Callers can use it to drop a result they no longer want.
     */
    static void cancelPendingCall() {
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        pendingCall = null;
    }
}
