package api;

import android.os.Handler;
import android.os.Looper;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.GsonHolder;
import com.dratetia.support.cldata.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.model.BaseResult;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedString;

/**
 * The account requests of the login, register and security screens on the forum host: each one
 * posts a form through the app's HTTP client and answers on the main thread with the envelope
 * (BaseResult, which keeps the body text and the headers) and the response, or with the
 * network failure.
 */
public final class ApiClient {

    static final String BASE_URL = "https://forum.example/";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ApiClient() {
    }

    /** Password login: username (the phone) and password. */
    public static void login(RequestParams params, Callback<BaseResult> callback) {
        post("api/login", params, callback);
    }

    /** An SMS code to the phone, for the register, reset and bind flows. */
    public static void request(String phone, Callback<BaseResult> callback) {
        sendCaptcha(phone, callback);
    }

    public static void sendCaptcha(String phone, Callback<BaseResult> callback) {
        post("api/get_captcha", phoneParams(phone), callback);
    }

    public static void requestCaptcha(String phone, Callback<BaseResult> callback) {
        sendCaptcha(phone, callback);
    }

    /** The code to bind a new phone to the signed-in account. */
    public static void requestBindCode(String phone, Callback<BaseResult> callback) {
        post("api/get_bind_captcha", phoneParams(phone), callback);
    }

    /** The code read out by a phone call instead of an SMS. */
    public static void sendVoiceCaptcha(String phone, Callback<BaseResult> callback) {
        post("api/get_voice_captcha", phoneParams(phone), callback);
    }

    public static void requestVoiceCaptcha(String phone, Callback<BaseResult> callback) {
        sendVoiceCaptcha(phone, callback);
    }

    /** Registration with phone, SMS code and password. */
    public static void register(RequestParams params, Callback<BaseResult> callback) {
        post("api/register", params, callback);
    }

    /** Registration (or quick login) with phone and SMS code; the password may be empty. */
    public static void phoneRegister(String phone, String captcha, String password, Callback<BaseResult> callback) {
        RequestParams params = phoneParams(phone);
        params.put("captcha", captcha);
        params.put("password", password);
        post("api/phone_register", params, callback);
    }

    public static void changePassword(String oldPassword, String newPassword, Callback<BaseResult> callback) {
        RequestParams params = new RequestParams();
        params.put("old_password", oldPassword);
        params.put("password", newPassword);
        post("api/change_password", params, callback);
    }

    /** Posts the form to the path on the forum host. */
    public static void post(String path, RequestParams params, Callback<BaseResult> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        execute(new Request.Builder().url(BASE_URL + path).post(form.build()).build(), callback);
    }

    /** The URL of the path on the forum host. */
    public static String url(String path) {
        return BASE_URL + path;
    }

    /** Runs the request through the app's HTTP client and answers on the main thread. */
    public static void execute(final Request request, final Callback<BaseResult> callback) {
        CLData.client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final RetrofitError error = RetrofitError.networkError(request.url().toString(), e);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.failure(error);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response answer) throws IOException {
                String text;
                try {
                    text = answer.body() == null ? "" : answer.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                List<Header> headers = new ArrayList<>();
                for (String name : answer.headers().names()) {
                    for (String value : answer.headers(name)) {
                        headers.add(new Header(name, value));
                    }
                }
                final Response response = new Response(request.url().toString(), answer.code(), answer.message(),
                        Collections.unmodifiableList(headers), new TypedString(text));
                BaseResult parsed = null;
                if (answer.isSuccessful()) {
                    try {
                        parsed = GsonHolder.getGson().fromJson(text, BaseResult.class);
                    } catch (RuntimeException ignored) {
                        parsed = null;
                    }
                }
                final BaseResult result = parsed;
                final RetrofitError error = result == null
                        ? RetrofitError.httpError(request.url().toString(), response, null, BaseResult.class) : null;
                if (result != null) {
                    result.setBody(text);
                    result.setHeader(response.getHeaders());
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result != null) {
                            callback.success(result, response);
                        } else {
                            callback.failure(error);
                        }
                    }
                });
            }
        });
    }

    private static void deliver(Runnable runnable) {
        MAIN.post(runnable);
    }

    private static RequestParams phoneParams(String phone) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        return params;
    }
}
