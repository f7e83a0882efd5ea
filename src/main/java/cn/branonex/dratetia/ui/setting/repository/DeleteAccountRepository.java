/*
 * Runs account deactivation over the network in two phases. First it requests an SMS captcha for
 * "deactivate", and the server may answer with an image-captcha challenge. Then it submits the
 * received code to deactivate the account. Outcomes reach observers through LiveData fields:
 * deactivateResult and deleteResult carry load states, while captchaInterval, captchaUrl and
 * deleteDone carry data. The ticket field links successive captcha requests. Because these fields
 * are updated with setValue, the public request methods must run on the main thread.
 */
package cn.branonex.dratetia.ui.setting.repository;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import account.core.data.user.session.UserSession;

import cn.branonex.dratetia.api.PassportApi;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.extra.result.LoadState;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.ui.main.forum.BaseUiComponent;

import com.dratetia.libraries.login.model.SmsCaptchaResult;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteAccountRepository extends BaseUiComponent {
    private PassportApi accountApi;
    /**
     * Read once at construction and sent with every captcha request.
     */
    private String deviceId;

    /**
     * Null until a 15001 response supplies one. It is then sent on the next captcha request and
     * cleared once that request succeeds.
     */
    private String ticket;
    private MutableLiveData<LoadState> deactivateResult = new MutableLiveData<>();
    private MutableLiveData<LoadState> deleteResult = new MutableLiveData<>();
    private MutableLiveData<Integer> captchaInterval = new MutableLiveData<Integer>();
    private MutableLiveData<String> captchaUrl = new MutableLiveData<String>();
    /**
     * Emits null each time a deletion succeeds. Every sendVerifyCode call returns this same
     * instance.
     */
    private MutableLiveData<Void> deleteDone = new MutableLiveData<>();

    public DeleteAccountRepository() {
        accountApi = DataFactory.create(PassportApi.class);
        deviceId = UserSession.getDeviceId(AppInitializer.getContext());
    }

    // 用户注销
    public void logoutUser(@Nullable String reason) {
        DataFactory.create(UserApi.class).deactivateUser(reason).enqueue(null);
    }

    // 删除结果
    public LiveData<LoadState> getDeleteResult() {
        return deleteResult;
    }

    // 图形验证码地址
    public LiveData<String> getCaptchaUrl() {
        return captchaUrl;
    }

    // 请求注销验证码
    public void requestDeactivate(boolean catchaFirst, String phone, String captcha) {
        // Observers see loading before the request is queued.
        deactivateResult.setValue(LoadState.Companion.loading());
        // An empty phone is sent as null, catchaFirst is sent as 1 or 0, and ticket is whatever a
        // previous challenge left.
        accountApi.requestSmsCaptcha(deviceId,
                TextUtils.isEmpty(phone) ? null : phone,
                captcha,
                ticket,
                catchaFirst ? 1 : 0,
                "deactivate")
                .enqueue(new Callback<SmsCaptchaResult>() {
                    @Override
                    public void onResponse(@NonNull Call<SmsCaptchaResult> call, @NonNull Response<SmsCaptchaResult> response) {
                        if (response.isSuccessful()) {
                            SmsCaptchaResult result = response.body();
                            // Clearing the ticket here means the next request starts without a
                            // challenge ticket.
                            if (result.getCode() == 1 && result.getData() != null) {
                                deactivateResult.setValue(LoadState.Companion.success());
                                captchaInterval.setValue(result.getData().getGet_captcha_interval());
                                ticket = null;
                            } else if (result.getCode() == 15001) {
                                deactivateResult.setValue(LoadState.Companion.success());
                                // 保存新的 ticket，并通过图形验证码地址重新验证
                                ticket = result.getData().getApi_ticket();
                                captchaUrl.setValue(result.getData().getCaptcha_url());
                            } else {
                                deactivateResult.setValue(LoadState.Companion.error(result.getMsg(), null));
                            }
                        } else {
                            // A non-2xx reply gives an error with an empty message and no
                            // throwable. A transport failure below passes its throwable.
                            deactivateResult.setValue(LoadState.Companion.error("", null));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<SmsCaptchaResult> call, @NonNull Throwable t) {
                        deactivateResult.setValue(LoadState.Companion.error("", t));
                    }
                });
    }

    public LiveData<LoadState> getDeactivateResult() {
        return deactivateResult;
    }

    // 提交验证码注销账号
    // 注销成功后，发出结束通知
    public LiveData<Void> sendVerifyCode(String code) {
        // The LiveData is returned at once, before any response arrives. Observers learn the
        // outcome later from deleteResult, and from deleteDone on success.
        deleteResult.setValue(LoadState.Companion.loading());
        accountApi.deactivateAccount(code).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(@NonNull Call<JsonBaseResult> call, @NonNull Response<JsonBaseResult> response) {
                if (response.isSuccessful()) {
                    JsonBaseResult result = response.body();
                    // Only code 1 counts as deleted; any other code reports the server message as
                    // an error.
                    if (result.getCode() == 1) {
                        deleteResult.setValue(LoadState.Companion.success());
                        deleteDone.setValue(null);
                    } else {
                        deleteResult.setValue(LoadState.Companion.error(result.getMsg(), null));
                    }
                } else {
                    deleteResult.setValue(LoadState.Companion.error("", null));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonBaseResult> call, @NonNull Throwable t) {
                deleteResult.setValue(LoadState.Companion.error("", t));
            }
        });
        return deleteDone;
    }

    public LiveData<Integer> getCaptchaInterval() {
        return captchaInterval;
    }
}
